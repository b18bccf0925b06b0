/*
 * Radio-button UI built on CezanneToggleButtonUI. It reports its own property prefix and adds one
 * extra property reaction on top of the inherited change handling. Both strings it uses are
 * decoded once at class load by decode.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesRadioButton;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneRadioButtonUI extends CezanneToggleButtonUI implements CezannePropertiesRadioButton {

    /**
     * Index 1 is the property prefix, and index 0 is the property name watched in propertyChange.
     */
    private static final String[] STRINGS;

    // strings are stored XOR-encoded and decoded once at class load
    static {
        String[] encoded = {"", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    /**
     * The key repeats every five characters, so character i is XORed with key[i % 5]; the result
     * is interned.
     */
    private static String decode(String s) {
        int[] key = {111, 125, 34, 97, 97};
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    @ReflectionTarget
    public static ComponentUI createUI(JComponent b) {
        return new CezanneRadioButtonUI();
    }

    @Override
    protected String getPropertyPrefix() {
        return STRINGS[1];
    }

    // ------------------------------------------------------------------------
    // state management

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Inherited handling runs first, so the table adjustment is applied after any restyling
        // the superclass does.
        super.propertyChange(e);

        String propertyName = e.getPropertyName();

        if (STRINGS[0].equals(propertyName)) {
            JComponent button = getJComponent();
            // Adjusts only buttons whose direct parent is a JTable; buttons anywhere else are left
            // alone.
            if (button.getParent() instanceof JTable) {
                CezanneUtil.adjustForTable(button, false);
            }
        }
    }

}
