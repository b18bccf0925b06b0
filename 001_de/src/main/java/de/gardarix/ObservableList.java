/*
 * Wraps the ArrayList mutators so that each change, once applied, is reported to the registered
 * ListDataListeners as an added, removed or changed interval, which lets the list serve as a Swing
 * list model. Listeners live in an EventListenerList that is created on the first registration.
 * While none are registered, firing does nothing. Events carry inclusive index ranges taken from
 * the size before the change.
 */
package de.gardarix;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * An array list that is also a list model: it reports every change to its list data listeners.
 */
public class ObservableList<E> extends ArrayList<E> implements com.jgoodies.binding.list.ObservableList<E>, ListDataModel<E> {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient and created on demand, so a deserialized list has no listeners and this field is
	 * null.
	 */
	private transient EventListenerList listenerList;

	public ObservableList() {
		super();
	}

	public ObservableList(Collection<? extends E> c) {
		super(c);
	}

	@Override
	public void add(int index, E element) {
		super.add(index, element);
		fireIntervalAdded(index, index);
	}

	@Override
	public boolean add(E e) {
		// The size before adding is the index of the new element: a list of 3 reports the interval
		// 3..3.
		int newIndex = size();
		super.add(e);
		fireIntervalAdded(newIndex, newIndex);
		return true;
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> c) {
		boolean changed = super.addAll(index, c);
		if (changed) {
			// The range is inclusive, so inserting 2 elements at index 4 reports 4..5. An empty
			// collection leaves changed false, which avoids an inverted range.
			fireIntervalAdded(index, index + c.size() - 1);
		}
		return changed;
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		int firstIndex = size();
		boolean changed = super.addAll(c);
		if (changed) {
			fireIntervalAdded(firstIndex, firstIndex + c.size() - 1);
		}
		return changed;
	}

	@Override
	public void clear() {
		if (isEmpty()) {
			return;
		}
		// Read before clearing, because size() is zero afterwards. An empty list returns early, so
		// no 0..-1 event is sent.
		int oldLastIndex = size() - 1;
		super.clear();
		fireIntervalRemoved(0, oldLastIndex);
	}

	@Override
	public E remove(int index) {
		E removed = super.remove(index);
		fireIntervalRemoved(index, index);
		return removed;
	}

	@Override
	public boolean remove(Object o) {
		int index = indexOf(o);
		if (index < 0) {
			return false;
		}
		remove(index);
		return true;
	}

	@Override
	public void removeRange(int fromIndex, int toIndex) {
		super.removeRange(fromIndex, toIndex);
		// toIndex is exclusive, so removing 2..5 reports 2..4. An empty range removes nothing and
		// sends no event.
		if (fromIndex < toIndex) {
			fireIntervalRemoved(fromIndex, toIndex - 1);
		}
	}

	@Override
	public E set(int index, E element) {
		E previous = super.set(index, element);
		fireContentsChanged(index, index);
		return previous;
	}

	/**
	 * Replaces all elements with the given ones.
	 */
	public void setContents(Collection<? extends E> collection) {
		// clear and addAll each fire their own event, so listeners see a removal followed by an
		// addition, not a single change.
		clear();
		if (collection != null) {
			addAll(collection);
		}
	}

	@Override
	public void addListDataListener(ListDataListener l) {
		getEventListenerList().add(ListDataListener.class, l);
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		getEventListenerList().remove(ListDataListener.class, l);
	}

	@Override
	public Object getElementAt(int index) {
		return get(index);
	}

	@Override
	public int getSize() {
		return size();
	}

	public void fireContentsChanged(int index) {
		fireContentsChanged(index, index);
	}

	protected void fireContentsChanged(int index0, int index1) {
		fire(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, index0, index1));
	}

	protected void fireIntervalAdded(int index0, int index1) {
		fire(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index0, index1));
	}

	protected void fireIntervalRemoved(int index0, int index1) {
		fire(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index0, index1));
	}

	private void fire(ListDataEvent e) {
		if (listenerList == null) {
			return;
		}
		Object[] listeners = listenerList.getListenerList();
		// The array holds pairs of a class and a listener, and walking from the end notifies the
		// most recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ListDataListener.class) {
				ListDataListener l = (ListDataListener) listeners[i + 1];
				switch (e.getType()) {
				case ListDataEvent.INTERVAL_ADDED:
					l.intervalAdded(e);
					break;
				case ListDataEvent.INTERVAL_REMOVED:
					l.intervalRemoved(e);
					break;
				default:
					l.contentsChanged(e);
					break;
				}
			}
		}
	}

	private EventListenerList getEventListenerList() {
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		return listenerList;
	}
}
