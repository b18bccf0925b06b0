/*
 * Delegating table model that also forwards single-index lookups to a wrapped ValueTableModel,
 * returning null when none is set.
 */
package de.gardarix;

public class ListModelAdapter extends DelegatingTableModel implements ValueTableModel {
	private static final long serialVersionUID = 1L;
	
	public ListModelAdapter() {
		super();
	}
	
	public ListModelAdapter(ValueTableModel delegate) {
		super(delegate);
	}
	
	protected ValueTableModel getDelegate2() {
		// The cast relies on the wrapped model being a ValueTableModel, which the typed
		// constructor ensures.
		return (ValueTableModel) getTableModel();
	}
	
	@Override
	public Object getValueAt2(int index) {
		return getDelegate2() == null ? null : getDelegate2().getValueAt2(index);
	}
}
