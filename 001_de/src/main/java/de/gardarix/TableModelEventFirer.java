/*
 * Sends TableModelEvents for a table model through the nested-edit support. The fire methods do
 * nothing while the firer is inactive. Events that come from elsewhere are rebuilt with this model
 * as their source, and edits are framed by begin and end row events of kind 1 and 2.
 */
package de.gardarix;

import java.util.EventListener;
import java.util.EventObject;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class TableModelEventFirer extends NestedEditSupport {
	private static final long serialVersionUID = 1L;

	protected TableModel getModel() {
		return (TableModel) getSource();
	}

	public TableModelEventFirer(TableModel source) {
		super(source);
	}

	@Override
	protected EventObject createBeginEvent() {
		// Kind 1 marks the start of an edit and kind 2 in createEndEvent marks its end.
		return new RowChangeEvent(getModel(), 1);
	}

	@Override
	protected EventObject createEndEvent() {
		return new RowChangeEvent(getModel(), 2);
	}

	@Override
	protected void notifyListener(EventListener listener, EventObject evt) {
		((TableModelListener) listener).tableChanged((TableModelEvent) evt);
	}

	@Override
	protected EventObject deriveEvent(EventObject evt) {
		// trackingCount is static and shared by every firer; while it is nonzero, each derived
		// event increments Counters.enabled.
		if (trackingCount != 0)
			Counters.enabled++;
		TableModelEvent original = (TableModelEvent) evt;
		// Keeps the rows, column and type of the incoming event but makes this firer's model the
		// source.
		TableModelEvent event = new TableModelEvent(getModel(), original.getFirstRow(), original.getLastRow(),
				original.getColumn(), original.getType());
		return event;
	}

	public static int trackingCount = 0;

	public void fireAllChanged() {
		if (!isActive())
			return;
		// A TableModelEvent built from the model alone tells Swing listeners that every row may
		// have changed.
		notifyListeners(new TableModelEvent(getModel()));
	}

	public void fireHeaderChanged() {
		if (!isActive())
			return;
		// HEADER_ROW tells Swing listeners that the table structure changed, not just the data.
		notifyListeners(new TableModelEvent(getModel(), TableModelEvent.HEADER_ROW));
	}

	public void fireRowsInserted(int first, int last) {
		if (!isActive())
			return;
		// first and last are inclusive, so fireRowsInserted(3, 5) reports three new rows across
		// all columns.
		notifyListeners(new TableModelEvent(getModel(), first, last, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	}

	public void fireRowsUpdated(int first, int last) {
		if (!isActive())
			return;
		notifyListeners(new TableModelEvent(getModel(), first, last, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
	}

	public void fireRowsDeleted(int first, int last) {
		if (!isActive())
			return;
		notifyListeners(new TableModelEvent(getModel(), first, last, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
	}

}
