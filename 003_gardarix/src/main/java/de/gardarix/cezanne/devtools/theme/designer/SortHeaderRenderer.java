/*
 * Renders table header cells, taking colors and font from the table header and borders and sort
 * icons from UI defaults. getTableCellRendererComponent resets every property on each call,
 * because one instance paints all headers. It shows an icon for the column that is the primary
 * sort key and keeps that icon in cellIcon for painting. When a UI default boolean is set,
 * paintComponent lays the label out around an invisible SpacerIcon of the same size and then draws
 * the real icon pinned to the right edge, at the point getIconPoint computes.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import sun.swing.DefaultLookup;

@CodeGroup("cezanne-devtools")
public class SortHeaderRenderer 

extends DefaultTableCellRenderer 

implements UIResource {
    private static final long serialVersionUID = 1L;

	/**
	 * Set by any call to setHorizontalTextPosition, including the one this class makes itself,
	 * after which the LEADING default is no longer applied.
	 */
	protected boolean textPositionOverridden;
    /**
     * Sort icon from the latest render call; paintComponent and getIconPoint read it.
     */
    protected Icon cellIcon;
    /**
     * One spacer per renderer, resized on each paint to match cellIcon.
     */
    protected SpacerIcon spacerIcon = new SpacerIcon();
    /**
     * By use: 0 default border, 1 ascending icon, 2 descending icon, 3 focus border, 4 unsorted
     * icon, 5 and 6 focus colors, 7 the right-edge icon switch.
     */
    private static final String[] lookupKeys;

    // lookup keys are stored XOR-encoded
    static {
        String[] ar = new String[8];
        for (int n = 0; n < ar.length; n++) {
            char[] ch = "".toCharArray();
            int pos = 0;
            while (pos < ch.length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 99;
                        break;
                    case 1:
                        key = 119;
                        break;
                    case 2:
                        key = 22;
                        break;
                    case 3:
                        key = 97;
                        break;
                    default:
                        key = 63;
                        break;
                }
                ch[pos] = (char) (ch[pos] ^ key);
                pos++;
            }
            ar[n] = new String(ch).intern();
        }
        lookupKeys = ar;
    }

    public SortHeaderRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public void setHorizontalTextPosition(int textPosition) {
        textPositionOverridden = true;
        super.setHorizontalTextPosition(textPosition);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
        final CezanneJVMInternals internals = CezanneJVMInternals.get();
    	Icon sortIcon = null;
        boolean isPaintingForPrint = false;

        if (table != null) {
            JTableHeader header = table.getTableHeader();
            if (header != null) {
                Color fgColor = null;
                Color bgColor = null;
                // Focus colors come from UI defaults; when not focused or not defined, the
                // header's own colors are used.
                if (hasFocus) {
                    fgColor = DefaultLookup.getColor(this, ui, 
                                    lookupKeys[5]);
                    bgColor = DefaultLookup.getColor(this, ui, 
                                    lookupKeys[6]);
                }
                if (fgColor == null) {
                    fgColor = header.getForeground();
                }
                if (bgColor == null) {
                    bgColor = header.getBackground();
                }
                setForeground(fgColor);
                setBackground(bgColor);
                
                setFont(header.getFont());
                
                // While printing, no sort icon is shown.
                isPaintingForPrint = header.isPaintingForPrint();
            }

            if (!isPaintingForPrint && table.getRowSorter() != null) {
                // LEADING puts the text before the sort icon unless a caller has chosen its own
                // position.
                if (!textPositionOverridden) {
                    setHorizontalTextPosition(SwingConstants.LEADING);
                }
                SortOrder sortOrder = getSortOrder2(table, column);
                if (sortOrder != null) {
                    switch (sortOrder) {
                        case ASCENDING:
                        	sortIcon = internals.getDefaultLookupIcon(this, ui, lookupKeys[1], null);
                            break;
                        case DESCENDING:
                            sortIcon = internals.getDefaultLookupIcon(this, ui, lookupKeys[2], null);
                            break;
                        case UNSORTED:
                            sortIcon = internals.getDefaultLookupIcon(this, ui, lookupKeys[4], null);
                            break;
                    }
                }
            }
        }

        
        setText((value == null) ? "" : value.toString());
        setIcon(sortIcon);
        // Kept for paintComponent, which may replace the label's icon with the spacer.
        this.cellIcon = sortIcon;
        
        Border border = null;
        if (hasFocus) {
            border = internals.getDefaultLookupBorder(this, ui, lookupKeys[3], null);
        }
        // Falls back to the default border when there is no focus or no focus border is defined.
        if (border == null) {
            border = internals.getDefaultLookupBorder(this, ui, lookupKeys[0], null);
        }
        setBorder(border);

        // Returns this same instance for every cell.
        return this;
    }

    /**
     * Only the first sort key counts. The view column is converted to a model index because sort
     * keys use model indices: view column 0 showing model column 2 matches a key on column 2. A
     * null table, no sorter or an empty key list gives null.
     */
    public static SortOrder getSortOrder2(JTable table, int column) {
        SortOrder sortOrder = null;
        if (table != null && table.getRowSorter() != null) {
            List<? extends RowSorter.SortKey> keys = table.getRowSorter().getSortKeys();
            if (keys.size() > 0) {
                if (keys.get(0).getColumn() == table.convertColumnIndexToModel(column)) {
                    sortOrder = keys.get(0).getSortOrder();
                }
            }
        }

        return sortOrder;
    }
    
    @Override
    public void paintComponent(Graphics g) {
    	final CezanneJVMInternals internals = CezanneJVMInternals.get();
        if (internals.getDefaultLookupBoolean(this, ui, lookupKeys[7], false)
                        && cellIcon != null) {
            spacerIcon.width = cellIcon.getIconWidth();
            spacerIcon.height = cellIcon.getIconHeight();
            // The spacer makes the superclass reserve room for the icon without drawing it; the
            // real icon is then painted at the right edge.
            setIcon(spacerIcon);
            super.paintComponent(g);
            Point iconPoint = getIconPoint(g);
            cellIcon.paintIcon(this, g, iconPoint.x, iconPoint.y);
        } else {
            super.paintComponent(g);
        }
    }

    /**
     * Lays out the label with the real icon inside the area left after the insets, only to get the
     * icon's vertical position. The x position is pinned to the right edge: width 100, right inset
     * 2 and an 8-pixel icon give x = 90.
     */
    protected Point getIconPoint(Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        Rectangle vRect = new Rectangle();
        Rectangle iconRect = new Rectangle();
        Rectangle textRect = new Rectangle();
        Insets i = getInsets();
        vRect.x = i.left;
        vRect.y = i.top;
        vRect.width = getWidth() - (i.left + i.right);
        vRect.height = getHeight() - (i.top + i.bottom);
        SwingUtilities.layoutCompoundLabel(
                        this,
                        fm,
                        getText(),
                        cellIcon,
                        getVerticalAlignment(),
                        getHorizontalAlignment(),
                        getVerticalTextPosition(),
                        getHorizontalTextPosition(),
                        vRect,
                        iconRect,
                        textRect,
                        getIconTextGap());
        int iconLeft = getWidth() - i.right
                        - cellIcon.getIconWidth();
        int iconTop = iconRect.y;
        return new Point(iconLeft, iconTop);
    }

    /**
     * Invisible icon whose size is set directly, so it can take up the same space as another icon.
     */
    protected static class SpacerIcon 
    				implements Icon, Serializable {
        private static final long serialVersionUID = 1L;

		protected int width;
        protected int height;

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Do nothing
        }

        public int getIconWidth() {
            return width;
        }

        public int getIconHeight() {
            return height;
        }
    }

}
