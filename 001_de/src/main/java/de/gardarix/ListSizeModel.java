package de.gardarix;

import javax.swing.ListModel;

import com.jgoodies.binding.value.AbstractValueModel;

/**
 * A read-only value model whose value is the size of a list model.
 */
public class ListSizeModel extends AbstractValueModel {
	private static final long serialVersionUID = 1L;

	public static int enabled;

	protected final ListModel listModel;

	protected int size;

	public ListSizeModel(ListModel listModel) {
		this.listModel = listModel;
		// The size is kept, so fireValueChanged can report the old and new count, e.g. 3 to 5.
		this.size = listModel.getSize();
		listModel.addListDataListener(new ListChangeForwarder(this));
	}

	@Override
	public Object getValue() {
		// Reads the current size, which can differ from the kept one until fireValueChanged runs.
		return Integer.valueOf(listModel.getSize());
	}

	@Override
	public void setValue(Object newValue) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Notifies the listeners if the size of the list has changed.
	 */
	public void fireValueChanged() {
		int oldSize = size;
		size = listModel.getSize();
		fireValueChange(oldSize, size);
	}
}
