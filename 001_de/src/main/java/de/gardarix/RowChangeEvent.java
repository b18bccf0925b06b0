package de.gardarix;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class RowChangeEvent extends TableModelEvent implements Readable {
	// ---------------------------------------------------------------
	// Members
	// ---------------------------------------------------------------
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The change type.
	 */
	protected int type;
	
	// ---------------------------------------------------------------
	// Constructors and helper methods.
	// ---------------------------------------------------------------
	
	public RowChangeEvent(TableModel source, int type) {
		super(source, -2, -2, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE);
		if (Counters.enabled != 0) TableModelEventFirer.trackingCount++;
		this.type = type;
	}
	
	// ----------------------------------------------------------------
	// Accessors and mutators.
	// ----------------------------------------------------------------

	/**
	 * Gets the type of the operation.
	 * @return the type.
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * Tells whether the operation type is 1 (read).
	 * @see de.gardarix.Readable#isReadable()
	 */
	@Override
	public boolean isReadable() {
		return getType() == 1;
	}
	
	/**
	 * Tells whether the operation type is 2 (write).
	 * @see de.gardarix.Readable#isWritable()
	 */
	@Override
	public boolean isWritable() {
		return getType() == 2;
	}
}
