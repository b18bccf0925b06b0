/*
 * Radio-button menu items reuse CezanneMenuItemUI and override only the property prefix it
 * reports, which is decoded once when the class loads.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesRadioButtonMenuItem;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Implementierung von {@link javax.swing.plaf.ComponentUI} fuer Radio-Button-Menueeintraege
 * im Cezanne {@link javax.swing.LookAndFeel}
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneRadioButtonMenuItemUI extends CezanneMenuItemUI implements CezannePropertiesRadioButtonMenuItem {

    /**
     * Returned by getPropertyPrefix unchanged for the life of the class.
     */
    private static final String propertyPrefix;

    // the prefix is stored XOR-encoded and decoded once at class load
    static {
        // Character i is XORed with key[i % 5], so the five values repeat along the string, and
        // the result is interned.
        int[] key = {119, 8, 120, 26, 4};
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        propertyPrefix = new String(chars).intern();
    }

    // ------------------------------------------------------------------------
    // lifecycle

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneRadioButtonMenuItemUI();
    }

    @Override
    protected String getPropertyPrefix() {
        return propertyPrefix;
    }
}
