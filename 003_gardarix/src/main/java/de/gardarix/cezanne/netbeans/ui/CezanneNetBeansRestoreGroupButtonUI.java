/*
 * Arrow-button UI that shows the same label, restoreText, whatever the direction; createUI returns
 * a new instance for each component.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-netbeans")
public class CezanneNetBeansRestoreGroupButtonUI extends TabControlArrowButtonUI {

    /**
     * Decoded once, when the class loads, with this class's own key.
     */
    private static final String restoreText = decode("", new int[]{50, 114, 82, 2, 112});

    /** Decodes a string by XOR-ing each character with the repeating key. */
    private static String decode(String encoded, int[] key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    public static @ReflectionTarget ComponentUI createUI(JComponent c) {
        return new CezanneNetBeansRestoreGroupButtonUI();
    }

    @Override
    protected String getLabel(int dir) {
        // The direction argument is ignored.
        return restoreText;
    }
}
