/*
 * Keeps a TableModelListener registered on whatever model a JTable currently holds, and repaints
 * the table header when that model reports an update to all rows. It listens to every property
 * change on the table, re-reads the model each time, and moves its listener from the old model to
 * the new one.
 */
package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class TableModelBinder implements TableModelListener, PropertyChangeListener {

    protected JTable table;
    protected TableModel model;

    public static int counter;

    public TableModelBinder(JTable table) {
	super();
	setTable(table);
    }

    protected void setTable(JTable table) {

	// A binder attaches to one table only; a second setTable call throws, with a message built
	// from the decoded strings.
	if (this.table != null) {
	    throw new IllegalStateException(strings[0] + table + strings[2] + this.table + strings[1]);
	}
	this.table = table;
	this.table.addPropertyChangeListener(this);
	// A null event is enough for the first registration, since propertyChange ignores its
	// argument.
	propertyChange(null);
    }

    public void propertyChange(PropertyChangeEvent evt) {
	TableModel newModel = table.getModel();

	// Table property changes that leave the model unchanged end here.
	if (model == newModel) {
	    return;
	}

	if (model != null) {
	    model.removeTableModelListener(this);
	}
	model = newModel;

	if (model != null) {
	    model.addTableModelListener(this);
	}
    }

    public void tableChanged(TableModelEvent e) {

	if (e == null) {
	    return;
	}

	if (e.getType() != TableModelEvent.UPDATE) {
	    return;
	}

	// Rows 0 to Integer.MAX_VALUE is how TableModelEvent marks a change to every row, for example
	// from fireTableDataChanged; narrower updates and inserts or deletes are ignored.
	if (e.getFirstRow() == 0 && e.getLastRow() == Integer.MAX_VALUE) {
	    table.getTableHeader().repaint();
	} else {
	    return;
	}
    }

    private static final String[] strings;

    static {
	String[] x = new String[3];
	x[0] = decode("");
	x[1] = decode("");
	x[2] = decode("");
	strings = x;
    }

    // XOR with a repeating five-value key
    private static String decode(String s) {
	char[] chars = s.toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 5) {
	    case 0:
		key = 100;
		break;
	    case 1:
		key = 83;
		break;
	    case 2:
		key = 26;
		break;
	    case 3:
		key = 89;
		break;
	    default:
		key = 43;
		break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }
}
