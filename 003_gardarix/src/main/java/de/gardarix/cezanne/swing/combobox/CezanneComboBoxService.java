/*
 * Implements the CezanneComboBoxStyler hooks as no-ops, so styling render and edit components and
 * handling property changes do nothing here. The static initializer builds the client property
 * name by XORing each character with a key that cycles through five values by position.
 */
package de.gardarix.cezanne.swing.combobox;

import de.gardarix.cezanne.CezanneComboBoxStyler;
import de.gardarix.cezanne.ui.CezanneComboBoxUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.beans.PropertyChangeEvent;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneComboBoxService implements CezanneComboBoxStyler
{
    private static final long serialVersionUID = 1L;

    /**
     * Its value is set only by the static initializer below.
     */
    @PrivateAPI
    public static final String CLIENTPROPERTYNAME_KEEP_EXISTING_BORDER;
    
    // Decodes the property name
    static {
        // Each character is XORed with the key for its position modulo 5, and the result is
        // interned.
        char[] chars = "".toCharArray();
        int position = 0;
        while (position < chars.length) {
            int key;
            switch (position % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        }
    	CLIENTPROPERTYNAME_KEEP_EXISTING_BORDER = new String(chars).intern();
    }
    
    /**
     * Leaves render components unchanged.
     */
    @PrivateAPI
    public void styleRenderComponent(CezanneComboBoxUI comboBox, Component renderComponent)
    {
    }

    @PrivateAPI
    public void styleEditComponent(CezanneComboBoxUI comboBox, Component editComponent)
    {
    }

    @PrivateAPI
    public void propertyChange(CezanneComboBoxUI comboBox, PropertyChangeEvent pce)
    {
    }

}
