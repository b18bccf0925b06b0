/*
 * Renders JTable header cells with a sort indicator. getTableCellRendererComponent takes colors
 * and font from the table header, using look-and-feel focus colors when the cell has focus. It
 * then picks a sort icon from UI defaults based on getColumnSortOrder and sets a focus or normal
 * border. The chosen icon is kept in sortIcon, because paintComponent reads it. When a UI default
 * flag is on, paintComponent lays the label out around a blank SpacerIcon of the same size and
 * then paints the real icon at the right edge, at the position getIconPosition returns.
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
public class HeaderCellRenderer
extends DefaultTableCellRenderer
implements UIResource {

	private static final long serialVersionUID = 1L;

	/**
	 * Records that a horizontal text position has been set, so the LEADING default used for
	 * sortable tables is applied only when none was chosen.
	 */
	protected boolean textPositionSet;

	/**
	 * Holds the icon chosen by the last getTableCellRendererComponent call; paintComponent and
	 * getIconPosition read it, so it must be set before painting.
	 */
	protected Icon sortIcon;

	/**
	 * A single spacer is reused and resized to the current sortIcon on each paint.
	 */
	protected SpacerIcon spacerIcon = new SpacerIcon();

	private static final String[] lookupKeys;

	static {
		lookupKeys = new String[8];
		lookupKeys[0] = decode("");
		lookupKeys[1] = decode("");
		lookupKeys[2] = decode("");
		lookupKeys[3] = decode("");
		lookupKeys[4] = decode("");
		lookupKeys[5] = decode("");
		lookupKeys[6] = decode("");
		lookupKeys[7] = decode("");
	}

	/** XOR-decodes an obfuscated string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 24;
				break;
			case 1:
				mask = 114;
				break;
			case 2:
				mask = 109;
				break;
			case 3:
				mask = 51;
				break;
			default:
				mask = 88;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public HeaderCellRenderer() {

		super();

		setHorizontalAlignment(SwingConstants.CENTER);

	}

	@Override
	public void setHorizontalTextPosition(int textPosition) {
		// Every call sets the flag, including the renderer's own LEADING default, so that default
		// is applied at most once per instance.
		textPositionSet = true;
		super.setHorizontalTextPosition(textPosition);
	}

	@Override
	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {

		CezanneJVMInternals svmi = CezanneJVMInternals.get();

		Icon sortIcon = null;

		boolean isPaintingForPrint = false;

		if (table != null) {

			JTableHeader header = table.getTableHeader();

			if (header != null) {

				Color fgColor = null;
				Color bgColor = null;

				// The focus colors come from UI defaults and may be null; in that case the
				// header's own colors are used instead.
				if (hasFocus) {

					fgColor = DefaultLookup.getColor(
						this, ui, lookupKeys[3]);

					bgColor = DefaultLookup.getColor(
						this, ui, lookupKeys[2]);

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

				// When the header is painted for printing, no sort icon is chosen.
				isPaintingForPrint = header.isPaintingForPrint();

			}

			if (!isPaintingForPrint && table.getRowSorter() != null) {

				if (!textPositionSet) {

					setHorizontalTextPosition(SwingConstants.LEADING);

				}

				SortOrder sortOrder = getColumnSortOrder(table, column);

				// A null order means the table is not sorted on this column, so sortIcon stays
				// null and any earlier icon is cleared.
				if (sortOrder != null) {

					switch(sortOrder) {

					case ASCENDING:

						sortIcon = svmi.getDefaultLookupIcon(this, ui, lookupKeys[5], null);
						break;

					case DESCENDING:

						sortIcon = svmi.getDefaultLookupIcon(this, ui, lookupKeys[6], null);
						break;

					case UNSORTED:

						sortIcon = svmi.getDefaultLookupIcon(this, ui, lookupKeys[1], null);
						break;

					}

				}

			}

		}

		// A null value gives empty text instead of the string "null".
		setText(value == null ? "" : value.toString());

		setIcon(sortIcon);

		this.sortIcon = sortIcon;

		Border border = null;

		if (hasFocus) {

			border = svmi.getDefaultLookupBorder(this, ui, lookupKeys[7], null);

		}

		// The normal border is used when the cell has no focus or when the focus border is missing
		// from the defaults.
		if (border == null) {

			border = svmi.getDefaultLookupBorder(this, ui, lookupKeys[4], null);

		}

		setBorder(border);

		return this;

	}

	/**
	 * Only the primary (first) sort key counts. The view column is converted to a model index
	 * because sort keys use model indexes. For example, if view column 2 shows model column 0 and
	 * the first key is on column 0, that key's order is returned. With no sorter or no keys, the
	 * result is null.
	 */
	public static SortOrder getColumnSortOrder(JTable table, int column) {

		SortOrder rv = null;

		if (table == null || table.getRowSorter() == null) {

			return rv;

		}

		List<? extends RowSorter.SortKey> sortKeys = table.getRowSorter().getSortKeys();

		if (sortKeys.size() > 0)  {

			if (sortKeys.get(0).getColumn() == table.convertColumnIndexToModel(column)) {

				rv = sortKeys.get(0).getSortOrder();

			}

		}

		return rv;
	}

	@Override
	public void paintComponent(Graphics g) {

		// When the flag is false or no sort icon exists, the label paints normally.
		if (CezanneJVMInternals.get().getDefaultLookupBoolean(
			this, ui, lookupKeys[0], false) && sortIcon != null) {

			spacerIcon.iconWidth = sortIcon.getIconWidth();
			spacerIcon.iconHeight = sortIcon.getIconHeight();
			// The spacer stays set as the icon after painting, until the next
			// getTableCellRendererComponent call replaces it.
			setIcon(spacerIcon);

			super.paintComponent(g);

			Point p = getIconPosition(g);

			sortIcon.paintIcon(this, g, p.x, p.y);

		} else {

			super.paintComponent(g);

		}

	}

	protected Point getIconPosition(Graphics g) {

		FontMetrics fm = g.getFontMetrics();
		Rectangle viewRect = new Rectangle();
		Rectangle textRect = new Rectangle();
		Rectangle iconRect = new Rectangle();

		Insets insets = getInsets();

		viewRect.x = insets.left;
		viewRect.y = insets.top;
		viewRect.width =
		getWidth() - (insets.left + insets.right);
		viewRect.height =
		getHeight() - (insets.top + insets.bottom);

		// layoutCompoundLabel fills iconRect using the real icon's size, and only its y is used
		// below.
		SwingUtilities.layoutCompoundLabel(
			this,
			fm,
			getText(),
			sortIcon,
			getVerticalAlignment(),
			getHorizontalAlignment(),
			getVerticalTextPosition(),
			getHorizontalTextPosition(),
			viewRect,
			iconRect,
			textRect,
			getIconTextGap());

		// x is pinned to the inner right edge whatever the alignment; for example, width 120,
		// right inset 2 and icon width 8 give x = 110.
		int x = getWidth() - insets.right - sortIcon.getIconWidth();
		int y = iconRect.y;

		return new Point(x, y);

	}

	/**
	 * An icon that paints nothing but reports the stored size, so it reserves layout space for the
	 * sort icon.
	 */
	protected static class SpacerIcon
	implements Icon, Serializable {

		private static final long serialVersionUID = 1L;

		protected int iconWidth;

		protected int iconHeight;

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
		}

		@Override
		public int getIconWidth() {

			return iconWidth;

		}

		@Override
		public int getIconHeight() {

			return iconHeight;

		}

	}

}
