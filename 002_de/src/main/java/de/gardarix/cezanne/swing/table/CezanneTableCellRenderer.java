/*
 * Renders table cells by letting the default Swing renderer set text and colors, then choosing
 * alignment, text and icon from the column class. Before that, it registers or releases itself
 * with CezanneState depending on selection, focus and the highlighted flag. Paint releases it
 * again after drawing. Number and date formats are created on first use and kept per instance. The
 * static CezanneTableService.toggle flag changes both the state handling and how far formatValue
 * walks up the class chain.
 */
package de.gardarix.cezanne.swing.table;

import de.gardarix.cezanne.CezanneCellComponent;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;

@CodeGroup("cezanne-core")
public class CezanneTableCellRenderer extends DefaultTableCellRenderer implements CezanneCellComponent, UIResource {

	private static final long serialVersionUID = 1L;

	/**
	 * Both formats are held as Object and cast where used; each stays null until a matching column
	 * is first rendered.
	 */
	protected Object numberFormat;
	protected Object dateFormat;
	/**
	 * The overrides below keep opacity only in this field and never call the superclass setter.
	 */
	protected boolean opaque;
	/**
	 * When true, the renderer never registers itself with CezanneState, even for selected or
	 * focused cells.
	 */
	protected boolean highlighted;

	private static final String rendererName = decode("");

	/**
	 * Creates a new instance of CezanneTableCellRenderer.
	 *
	 */
	public CezanneTableCellRenderer() {
		super();
		setName(rendererName);
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setOpaque(boolean opaque) {
		this.opaque = opaque;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isOpaque() {
		return this.opaque;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		boolean b = CezanneTableService.toggle;

		if (!highlighted && (isSelected || hasFocus)) {
			CezanneState.setComponent(this, isSelected, hasFocus, table.isEnabled());

			// With the flag set, the component is released right after being registered, and
			// CezanneProperty.toggle is inverted.
			if (b) {
				CezanneProperty.toggle = !CezanneProperty.toggle;
				CezanneState.releaseComponent(this);
			}
		} else {
			CezanneState.releaseComponent(this);
		}

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Clears any icon left over from an earlier Icon column, because this instance is reused
		// for every cell.
		setIcon(null);

		formatValue(value, table.getColumnClass(column));

		return this;
	}

	// sets alignment and text for the column class, walking up its superclasses
	private void formatValue(Object value, Class<?> c) {
		// When the flag is false, the first matching branch returns. Otherwise every matching
		// branch runs, and the walk goes on to the superclass.
		boolean b = CezanneTableService.toggle;

		if (c == Object.class || c == null) {
			setHorizontalAlignment(SwingConstants.LEADING);

			if (!b) return;
		}
		// Floating-point values use the default locale's number format, so 1234.5 may appear as
		// 1,234.5.
		if (c == Float.class || c == Double.class) {
			if (numberFormat == null) {
				numberFormat = NumberFormat.getInstance();
			}
			setHorizontalAlignment(SwingConstants.TRAILING);
			setText(value == null ? "" : ((NumberFormat)numberFormat).format(value));

			if (!b) return;
		}
		// This branch is reached through the superclass walk, for example Integer to Number. It
		// only right-aligns and keeps the text from the default renderer.
		if (c == Number.class) {
			setHorizontalAlignment(SwingConstants.TRAILING);

			if (!b) return;
		}
		// The value must be an Icon or null, or the cast throws ClassCastException.
		if (c == Icon.class || c == ImageIcon.class) {
			setHorizontalAlignment(SwingConstants.CENTER);
			setIcon((Icon)value);
			setText("");

			if (!b) return;
		}
		if (c == Date.class) {
			if (dateFormat == null) {
				dateFormat = DateFormat.getDateInstance();
			}
			setHorizontalAlignment(SwingConstants.LEADING);
			setText(value == null ? "" : ((Format)dateFormat).format(value));

			if (!b) return;
		}

		// Recurses with the superclass; for example, an Integer column checks Integer, then
		// Number, which returns when the flag is false.
		formatValue(value, c.getSuperclass());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Releasing after painting undoes any registration made while the cell was configured.
		CezanneState.releaseComponent(this);
	}

	// xor-decodes a constant string with a five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 6;
					break;
				default:
					key = 116;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
