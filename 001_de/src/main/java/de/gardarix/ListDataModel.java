package de.gardarix;

import java.util.Collection;
import java.util.List;

import javax.swing.ListModel;

/**
 * Combines List &amp; ListModel in one interface.
 */

public interface ListDataModel<T> extends List<T>, ListModel
{
	void setContents(Collection<? extends T> collection);
	
	void removeRange(int fromIndex, int toIndex);

	/**
	 * Same as {@link #setContents(Collection)}.
	 */
	default void setElements(Collection<? extends T> collection) {
		setContents(collection);
	}

	/**
	 * Same as {@link #setContents(Collection)}.
	 */
	default void assignAll(Collection<? extends T> collection) {
		setContents(collection);
	}

	/**
	 * Moves the element at index <code>from</code> to index <code>to</code>.
	 */
	default void move(int from, int to) {
		add(to, remove(from));
	}

	/**
	 * Exchanges the elements at the two indexes.
	 */
	default void swap(int index1, int index2) {
		set(index1, set(index2, get(index1)));
	}

	/**
	 * Tells the model which of its elements are selected in a view; models that
	 * keep a selection override this, the others ignore it.
	 */
	default void setSelection(List<?> selection) {
	}
}
