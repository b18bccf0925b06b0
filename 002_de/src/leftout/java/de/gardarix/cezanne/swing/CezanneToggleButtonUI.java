/*
 * Toggle button delegate that reuses all CezanneButtonUI behavior and changes only the property
 * prefix it reports.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesToggleButton;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneToggleButtonUI extends CezanneButtonUI implements CezannePropertiesToggleButton {

    // string constant is stored masked and decoded once at class load
    private static final String PREFIX = decode("");

    /**
     * Uses the cycling XOR scheme with keys 122, 13, 107, 45 and 42 chosen by index mod 5, and
     * interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 45;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        // The argument is ignored and a new delegate is made for each button.
        return new CezanneToggleButtonUI();
    }

    @Override
    protected String getPropertyPrefix() {
        // The decoded PREFIX replaces the prefix inherited from CezanneButtonUI, so defaults are
        // looked up under keys for toggle buttons.
        return PREFIX;
    }

}
