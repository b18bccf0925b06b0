/*
 * Renders table header cells as text from the value's toString, with leading alignment and no
 * background fill. The header UI decides whether non-Cezanne borders are accepted and whether the
 * cell counts as highlighted. A selected or focused cell registers the renderer with CezanneState
 * unless it is highlighted. CezanneTableHeaderCellUI.toggle can cause an immediate release and
 * invert CezanneProperty.toggle.
 */
package de.gardarix.cezanne.swing.tableheader;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneCellComponent;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.ui.CezanneTableHeaderUI;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;

@CodeGroup("cezanne-core")
public class CezanneTableHeaderCellRenderer extends DefaultTableCellRenderer implements CezanneCellComponent, UIResource {

	private static final long serialVersionUID = 1L;

	protected CezanneTableHeaderUI headerUi;

	/**
	 * Returned by getName whenever no name has been set on the component.
	 */
	private static final String defaultName = decode("");

	/**
	 * Creates a new instance of CezanneTableHeaderCellRenderer.
	 *
	 */
	public CezanneTableHeaderCellRenderer(CezanneTableHeaderUI headerUi) {
		super();
		this.headerUi = headerUi;

		setHorizontalAlignment(SwingConstants.LEADING);
		setOpaque(false);
	}

	/**
	 * Accepts only {@link CezanneBorder}s, unless the header UI allows other borders as well.
	 */
	@Override
	public void setBorder(Border b) {
		// A Cezanne border is always applied. Any other border is dropped without notice, unless a
		// header UI exists and allows foreign borders.
		boolean draw = b instanceof CezanneBorder;

		if (!draw && headerUi != null) {
			draw = headerUi.allowsForeignBorders();
		}

		if (draw) {
			super.setBorder(b);
		}
	}

	@Override
	public String getName() {
		String name = null;
		try {
			name = super.getName();
		} finally {
			return (name == null ? defaultName : name);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Unlike setBorder, this method needs a non-null headerUi, or the next line throws
		// NullPointerException.
		boolean b = CezanneTableHeaderCellUI.toggle;

		if (!headerUi.isHighlighted() && (isSelected || hasFocus)) {
			CezanneState.setComponent(this, isSelected, hasFocus, table.isEnabled());

			if (b) {
				// With the flag set, the registration is undone at once, and the shared property
				// flag is inverted.
				CezanneProperty.toggle = !CezanneProperty.toggle;
				CezanneState.releaseComponent(this);
			}
		} else {
			CezanneState.releaseComponent(this);
		}

		// A null header value renders as empty text.
		setText((value == null)? "" : value.toString());

		return this;
	}

	// xor-decodes a constant string with a five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 86;
					break;
				default:
					key = 56;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
