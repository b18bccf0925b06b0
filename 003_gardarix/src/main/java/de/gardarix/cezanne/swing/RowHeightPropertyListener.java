/*
 * Applies a table's styled row height once. The listener is registered for a single property; on
 * that property's first change it unregisters itself and sets the row height from the table's
 * CezanneContext.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTable;
import de.gardarix.cezanne.util.CezanneUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;

class RowHeightPropertyListener implements PropertyChangeListener {

	final CezanneFileChooserUI owner;
	RowHeightPropertyListener(CezanneFileChooserUI owner) { this.owner = owner; }
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		JTable table = (JTable) evt.getSource();
		// The listener is removed before setRowHeight, so any property change that call fires
		// cannot reach it again; later changes are ignored as well.
		table.removePropertyChangeListener(propertyKey, this);
		CezanneContext<?> context = CezanneUtil.getContext(table);
		// If the table has no context, no height is set, and because the listener is already gone,
		// no later change triggers another attempt.
		if (context != null) table.setRowHeight(CezannePropertiesTable.ROW_HEIGHT.get(context));
	}
	
	private static final String propertyKey;
	static {
		// XOR-decodes the key with a mask cycling over five values
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int mask;
			switch (i % 5) {
				case 0: mask = 47; break;
				case 1: mask = 21; break;
				case 2: mask = 88; break;
				case 3: mask = 80; break;
				default: mask = 120; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		propertyKey = new String(chars).intern();
	}

}
