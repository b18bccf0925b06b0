/*
 * Check box menu item delegate that inherits all behaviour from CezanneMenuItemUI and changes only
 * the property prefix. The prefix is built once in the static initializer by XORing each character
 * with a key chosen by its index mod 5.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesCheckBoxMenuItem;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * UI for {@link javax.swing.JCheckBoxMenuItem}s.
 * 
 */
@SuppressWarnings({ "PMD.CommentSize" })
@CodeGroup("cezanne-core")
@ReflectionTarget
public class CezanneCheckBoxMenuItemUI extends CezanneMenuItemUI implements
        CezannePropertiesCheckBoxMenuItem {
    // Returns a new instance per component, so no UI state is shared between menu items.
    @ReflectionTarget
    public static ComponentUI createUI(final JComponent component) {
        return new CezanneCheckBoxMenuItemUI();
    }

    private static final String menuItemPropertyPrefix;

    static {
        // XOR-decode the property prefix with a five-value key
        final char[] chars = "".toCharArray();
        int index = 0;
        // The condition is tested before each pass, so a zero-length array runs no iterations.
        while (index < chars.length) {
            final int key;
            // The key repeats every five characters; for example, index 6 gives 6 % 5 = 1 and uses
            // 127.
            switch (index % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        menuItemPropertyPrefix = new String(chars).intern();
    }

    // Supplies the prefix that the inherited CezanneMenuItemUI code obtains through this hook.
    @Override
    protected String getPropertyPrefix() {
        return menuItemPropertyPrefix;
    }
}
