/*
 * Table model over a ListModel held in the adapter's value model. Without an ObjectDescriptor it
 * shows one column of raw elements; with one, each column is a descriptor property that converts
 * and assigns element values. onEvent turns list data events from the adapter into row insert,
 * update and delete notifications. When the list model itself is replaced, it refreshes
 * everything.
 */
package de.gardarix;

import com.jgoodies.binding.value.ValueModel;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;

public class ListTableModel extends AbstractValueAdapter implements ValueTableModel
{

	private static final long serialVersionUID = 1L;
	
	protected ObjectDescriptor formatter;

	public ListTableModel(ListModel type, ObjectDescriptor formatter) {
		// The list model is the initial value, which the superclass wraps in a ValueHolder.
		super(type);
		this.formatter = formatter;
	}

	@Override
	protected AbstractModelAdapter createAdapter(ValueModel type) {
		// Called during the superclass constructor, before formatter is assigned.
		return new ListModelListener(type);
	}

	public ListModel getListModel() {
		return (ListModel) getValueModel().getValue();
	}

	@Override
	public Object getValueAt2(int index) {
		return getListModel().getElementAt(index);
	}

	@Override
	public int getRowCount() {
		// A null list model counts as zero rows.
		return getListModel() == null ? 0 : getListModel().getSize();
	}

	@Override
	public int getColumnCount() {
		return formatter == null ? 1 : formatter.getPropertyCount();
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object item = getListModel().getElementAt(row);
		return formatter == null ? item : formatter.getProperty(column)
				.convert(item);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		ListModel model = getListModel();
		// Without a formatter, only a ListDataModel can be written, and a whole element is
		// replaced; any other list model throws UnsupportedOperationException.
		if (formatter == null) {
			if (model instanceof ListDataModel)
				((ListDataModel) model).set(row, value);
			else
				throw new UnsupportedOperationException(strings[2]);
		} else
			formatter.getProperty(column).assign(model.getElementAt(row), value);

	}

	@Override
	public Class getColumnClass(int column) {
		return formatter == null ? Object.class : formatter.getProperty(column)
				.getType();
	}

	@Override
	public String getColumnName(int column) {
		return formatter == null ? null : formatter.getProperty(column).getName();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Mirrors setValueAt. Without a formatter, cells are editable only for a ListDataModel;
		// with one, the column's property decides per row element.
		return formatter == null ? getListModel() instanceof ListDataModel
				: formatter.getProperty(column).accepts(getValueAt2(row));
	}

	@Override
	public void onEvent(ModelChangeEvent event) {
		// Only events from this table's own adapter are handled, and the binding gets the first
		// chance to consume each one.
		if (event.getSource() != adapter)
			return;
		if (getBinding().consume(event))
			return;
		// Type 1 carries a ListDataEvent whose index range maps straight to rows; for example,
		// INTERVAL_ADDED over 2..4 fires rows inserted 2..4. Any other data event type throws.
		if (event.getType() == 1) {
			ListDataEvent listDataEvent = (ListDataEvent) event.getSourceEvent();
			int type = listDataEvent.getType();
			switch (type) {
			case ListDataEvent.CONTENTS_CHANGED:
				getBinding().fireRowsUpdated(listDataEvent.getIndex0(),
						listDataEvent.getIndex1());
				return;
			case ListDataEvent.INTERVAL_ADDED:
				getBinding().fireRowsInserted(listDataEvent.getIndex0(),
						listDataEvent.getIndex1());
				return;
			case ListDataEvent.INTERVAL_REMOVED:
				getBinding().fireRowsDeleted(listDataEvent.getIndex0(),
						listDataEvent.getIndex1());
				return;
			default:
				throw new IllegalArgumentException(strings[0]
						+ type);
			}
		} else if (event.getType() == 2) {
			// Type 2 means the list model was replaced: the new value is checked against ListModel
			// and all rows are reported changed.
			SwingUtils.checkInstance(strings[1],
					event.getNewValue(), ListModel.class, true);
			getBinding().fireAllChanged();
		}
	}
	private static final String strings[] = new String[]{
		decode(""), decode(""), decode("")
	};

	// strings are kept masked in the class file and unmasked on class load
	private static String decode(String text) {
		// Same five-key XOR scheme, with this class's own keys.
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0: mask = 20; break;
			case 1: mask = 21; break;
			case 2: mask = 82; break;
			case 3: mask = 38; break;
			default: mask = 111; break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

}
