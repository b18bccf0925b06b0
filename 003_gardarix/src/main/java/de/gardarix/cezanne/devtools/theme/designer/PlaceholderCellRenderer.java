/*
 * Renders a table cell as a placeholder icon with no text, on top of SortHeaderRenderer's header
 * styling. getTableCellRendererComponent lets the superclass apply colors, font, sort icon and
 * border, then swaps in a fixed 2-pixel empty border. setText discards every text, so the value
 * string the superclass sets never shows. paintComponent paints the superclass output first and
 * then draws the lazily loaded placeholder icon centered over it. The first lookup key becomes the
 * tool tip and the second names the icon.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

@CodeGroup("cezanne-devtools")
public class PlaceholderCellRenderer

extends SortHeaderRenderer {
    private static final long serialVersionUID = 1L;

	/**
	 * One shared border for all instances; it leaves 2 pixels on each side.
	 */
	protected static final Border emptyBorder;
    protected Icon placeholderIcon;
    /**
     * Index 0 is used as the tool tip text and index 1 as the key passed to loadIcon.
     */
    private static final String[] lookupKeys2;

    // lookup keys are stored XOR-encoded
    static {
        String[] ar = new String[2];
        for (int n = 0; n < ar.length; n++) {
            char[] ch = "".toCharArray();
            int pos = 0;
            while (pos < ch.length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 54;
                        break;
                    case 1:
                        key = 35;
                        break;
                    case 2:
                        key = 106;
                        break;
                    case 3:
                        key = 122;
                        break;
                    default:
                        key = 106;
                        break;
                }
                ch[pos] = (char) (ch[pos] ^ key);
                pos++;
            }
            ar[n] = new String(ch).intern();
        }
        lookupKeys2 = ar;
        emptyBorder = new EmptyBorder(2, 2, 2, 2);
    }
    

    public PlaceholderCellRenderer() {
        // Right alignment only affects what the superclass lays out, such as its sort icon; the
        // placeholder icon is centered separately in paintComponent.
        setHorizontalAlignment(SwingConstants.RIGHT);
        setVerticalAlignment(SwingConstants.CENTER);
        setToolTipText(lookupKeys2[0]);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
        Component result = super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
        
        // Runs after the superclass has chosen a focus or default border, so this cell always gets
        // the empty border instead.
        setBorder(emptyBorder);
        
        return result;
    }

    @Override
    public void setText(String text) {
        // Every caller gets an empty label, including the superclass when it sets the cell value
        // as text.
        super.setText("");
    }
    
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        // The icon is loaded on the first paint rather than in the constructor and is reused
        // afterwards.
        if (placeholderIcon == null) {
            placeholderIcon = CezanneThemeDesigner.loadIcon(lookupKeys2[1]);
        }
        
        // Centers by halving the free space, rounding down: a 61-pixel-wide cell with a 16-pixel
        // icon gives x = 45 / 2 = 22.
        final int x = (getWidth() - placeholderIcon.getIconWidth()) / 2;
        final int y = (getHeight() - placeholderIcon.getIconHeight()) / 2;
        
        placeholderIcon.paintIcon(this, g, x, y);
    }
}
