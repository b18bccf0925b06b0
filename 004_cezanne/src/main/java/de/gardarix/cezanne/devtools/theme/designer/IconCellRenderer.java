/*
 * A header renderer that shows one fixed icon centered in place of text, with a tooltip and a
 * 2-pixel empty border. It keeps HeaderCellRenderer's color and sort-icon handling, then replaces
 * the border and blanks all text through setText. After the parent has painted, it paints its own
 * lazily loaded icon on top.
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
public class IconCellRenderer
extends HeaderCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so one border instance is shared by all instances.
	 */
	protected static final Border cellBorder = new EmptyBorder(2, 2, 2, 2);

	protected Icon icon;

	private static final String[] strings;

	static {
		strings = new String[2];
		strings[0] = decode("");
		strings[1] = decode("");
	}

	/** XOR-decodes an obfuscated string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 48;
				break;
			case 1:
				mask = 124;
				break;
			case 2:
				mask = 57;
				break;
			case 3:
				mask = 65;
				break;
			default:
				mask = 17;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public IconCellRenderer() {

		super();

		setHorizontalAlignment(SwingConstants.RIGHT);
		setVerticalAlignment(SwingConstants.CENTER);

		setToolTipText(strings[1]);

	}

	@Override
	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {

		Component cmp = super.getTableCellRendererComponent(
			table, value, isSelected, hasFocus, row, column);

		// This must come after the super call, because the parent sets its own border there.
		setBorder(cellBorder);

		return cmp;

	}

	@Override
	public void setText(String text) {

		// Every text, including the value the parent sets, becomes empty.
		super.setText("");

	}

	@Override
	public void paintComponent(Graphics g) {

		super.paintComponent(g);

		// The icon is loaded on the first paint and cached for later paints.
		if (icon == null) {

			icon = CezanneThemeDesigner.loadIcon(
				strings[0]);

		}

		// The icon is centered; for example, width 40 and icon width 16 give x = 12.
		int x = (getWidth() - icon.getIconWidth()) / 2;
		int y = (getHeight() - icon.getIconHeight()) / 2;

		icon.paintIcon(this, g, x, y);

	}

}
