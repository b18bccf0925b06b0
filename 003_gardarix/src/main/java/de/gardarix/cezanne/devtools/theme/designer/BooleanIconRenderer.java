/*
 * Renders boolean table cells as a centered icon. A TRUE value shows an icon that is loaded once
 * per renderer through CezanneThemeDesigner.loadIcon and then cached in trueIcon. Any other value,
 * including FALSE and null, clears the icon.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

@CodeGroup("cezanne-devtools")
public class BooleanIconRenderer 

extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

	/**
	 * Cached icon for TRUE cells, filled on the first TRUE value so renderers that never see one
	 * never load it.
	 */
	protected Icon trueIcon;
    private static final String iconKey;

    // the icon key is stored XOR-encoded
    static {
        char[] ch = "".toCharArray();
        int pos = 0;
        while (pos < ch.length) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 114;
                    break;
            }
            ch[pos] = (char) (ch[pos] ^ key);
            pos++;
        }
        iconKey = new String(ch).intern();
    }

    public BooleanIconRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected void setValue(Object value) {
        Icon icon = null;
        // Boolean.TRUE.equals also handles a null value, which falls through to a null icon.
        if (Boolean.TRUE.equals(value)) {
            if (trueIcon == null) {
                trueIcon = CezanneThemeDesigner.loadIcon(iconKey);
            }
            
            icon = trueIcon;
        }
        
        // The same renderer instance paints every cell, so a non-TRUE value must set the icon to
        // null explicitly or the previous cell's icon would stay.
        setIcon(icon);
    }

}
