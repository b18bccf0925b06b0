/*
 * Property listener that sets a file-chooser table's row height from the style once. On its first
 * event it unregisters itself from the source table. It then applies ROW_HEIGHT from the table's
 * context, or skips this when CezanneUtil finds no context.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTable;
import de.gardarix.cezanne.util.CezanneUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;

class TableRowHeightListener implements PropertyChangeListener {
	private static final String propertyName = unmask("", 26, 16, 81, 52, 82);

	final CezanneFileChooserUI owner;
	
	TableRowHeightListener(CezanneFileChooserUI ui) {
		this.owner = ui;
	}

	/**
	 * XORs every character with the key value at its position modulo five.
	 */
	private static String unmask(final String masked, final int... key) {
		final char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	@Override
	public void propertyChange(final PropertyChangeEvent e) {
		// The event source must be a JTable, or this cast throws.
		final JTable table = (JTable) e.getSource();
		// Unregistering before the height is set makes the listener act on its first event only.
		table.removePropertyChangeListener(propertyName,
				this);
		final CezanneContext context = CezanneUtil.getContext(table);
		if (context != null) {
			table.setRowHeight(CezannePropertiesTable.ROW_HEIGHT.get(context));
		}
	}
}
