/*
 * Renders a boolean table cell as a centered check box and returns itself as the renderer, so one
 * instance is reconfigured for every cell it paints. Colors come from the table, and selected
 * cells get the selection colors. The check state follows the Boolean cell value. The static
 * CezanneTableService.toggle flag decides whether selected cells keep the plain table colors, and
 * each call may flip that flag.
 */
package de.gardarix.cezanne.swing.table;

import de.gardarix.cezanne.CezanneCellComponent;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellRenderer;

/**
 * Table-specific check box renderer for boolean cells.
 */
@CodeGroup("cezanne-core")
public class CezanneCheckBoxRenderer extends JCheckBox implements TableCellRenderer, CezanneCellComponent, UIResource {

	private static final long serialVersionUID = 1L;

	private static final String defaultName = decode("");

	public CezanneCheckBoxRenderer() {
		super();
		// Centering matches the CezanneCheckBoxCellEditor component, which is also centered.
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public String getName() {
		// Falls back to the class constant whenever no name has been set on the component.
		String name = null;
		try {
			name = super.getName();
		} finally {
			return (name == null ? defaultName : name);
		}
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The flag is read once, before it may be flipped below, so this call works from a single
		// value.
		boolean b = CezanneTableService.toggle;

		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());

			// With the flag set, a selected cell is drawn in the unselected table colors.
			if (b) {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}

		// A null value shows an unchecked box, and any other value must be a Boolean or the cast
		// throws ClassCastException.
		setSelected((value != null && ((Boolean)value).booleanValue()));

		// The inverse of the value read at the start is written back, so the next rendered cell
		// sees the opposite flag.
		if (CezanneProperty.toggle) {
			CezanneTableService.toggle = !b;
		}

		return this;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}

	// xor-decodes a constant string with a five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 71;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
