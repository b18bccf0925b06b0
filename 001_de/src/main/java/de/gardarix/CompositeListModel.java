/*
 * Presents the list models held as elements of a source list as one flat list. rebuild reattaches
 * the element listener to each child, and computeOffsets records where each child starts;
 * getElementAt maps a flat index back through those offsets. dispatchEvent takes a child index and
 * that child's event, shifts the event's indices by the child's offset and re-fires them through
 * the shared event support. Begin and end events bracket batches during which forwarding stops and
 * the offsets are recomputed once at the end.
 */
package de.gardarix;

import com.jgoodies.binding.value.ValueModel;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import unnamed.Log;

/**
 * A {@link javax.swing.ListModel} which concatenates several other
 * list models and is a listener for all of them.  Whenever an element
 * of a child list model changes, the containing composite list model
 * forwards this change as a list data event.
 *  
 */
public class CompositeListModel implements ListModel, ValueModelProvider {

	protected ListModel source;
	protected SourceListDataListener sourceListener;
	protected ListDataIndexListener elementListener;
	protected ListModel[] children;
	protected int[] offsets;
	protected int totalSize;
	protected ListDataEventSupport eventSupport;
	protected int updateDepth;
	
	public CompositeListModel(ListModel source) {
		this.source = source;
		this.source.addListDataListener(getSourceListener());
		// Because totalSize starts at zero, the first rebuild reports a size change from 0 to the
		// summed size of the children.
		rebuild();
	}
	
	@Override
	public ValueModel getValueModel() {
		throw new UnsupportedOperationException();
	}
	

	protected SourceListDataListener getSourceListener() {
		if (sourceListener == null)
			sourceListener = new SourceListDataListener(this);
		return sourceListener;
	}
	
	protected ListDataIndexListener getElementListener() {
		if (elementListener == null)
			elementListener = new ListDataIndexListener(this);
		return elementListener;
	}
	
	protected ListDataEventSupport getEventSupport() {
		if (eventSupport == null)
			eventSupport = new ListDataEventSupport(this);
		return eventSupport;
	}
	
	protected void rebuild() {
		// Read before the children change, so listeners receive both the old and the new total.
		int oldSize = getSize();
		// Detaching from the previous children stops them from feeding events into this model
		// after they are replaced.
		if (children != null) {
			for (int i = 0; i < children.length; i++)
				children[i].removeListDataListener(getElementListener());
			children = null;
		}
		int numChildren = source.getSize();
		children = new ListModel[numChildren];
		for (int i = 0; i < numChildren; i++) {
			// Every element of the source must be a ListModel; any other element makes this cast
			// fail.
			children[i] = (ListModel)source.getElementAt(i);
			children[i].addListDataListener(getElementListener());
		}
		computeOffsets();
		int newSize = getSize();
		getEventSupport().fireSizeChanged(oldSize, newSize);
	}
	
	/**
	 * offsets[i] is the flat index of child i's first element. For example, children of sizes 2, 0
	 * and 3 give offsets 0, 2, 2 and totalSize 5.
	 */
	protected void computeOffsets() {
		int count = source.getSize();
		if (count == 0) {
			offsets = null;
			totalSize = 0;
			return;
		}
		offsets = new int[count];
		offsets[0] = 0;
		for (int i = 1; i < count; i++)
			offsets[i] = offsets[i - 1] + children[i - 1].getSize();
		totalSize = offsets[count - 1] + children[count - 1].getSize();
	}
	
	public int getSize() {
		return totalSize;
	}

	public Object getElementAt(int index) {
		if (index < 0 || index >= totalSize)
			throw new IndexOutOfBoundsException(strings[2] + index + strings[1] + totalSize);
		// Scanning from the last child finds the greatest offset not above index. With offsets 0,
		// 2, 2 and index 2, child 2 is reached first, so the empty child 1 is skipped.
		for (int i = children.length - 1; i >= 0; i--)
			if (offsets[i] <= index)
				return children[i].getElementAt(index - offsets[i]);
		return null;
	}

	public void addListDataListener(ListDataListener l) {
		getEventSupport().addListener(l);
	}

	public void removeListDataListener(ListDataListener l) {
		getEventSupport().removeListener(l);
	}
	
	protected void dispatchEvent(int index, ListDataEvent e) {
		// Begin events raise updateDepth and end events lower it. When the depth returns to zero,
		// the offsets are rebuilt from the children's current sizes, and one size-change event
		// stands in for the events dropped during the batch.
		if (EventFilters.isBeginEvent(e)) updateDepth++;
		else if (EventFilters.isEndEvent(e)) {
			updateDepth--;
			Log.setEnabled(updateDepth >= 0);
			if (updateDepth == 0) {
				int oldSize = getSize();
				computeOffsets();
				int newSize = getSize();
				getEventSupport().fireSizeChanged(oldSize, newSize);
			}
		}
		if (updateDepth > 0)
			return;
		
		switch(e.getType()) {
			case ListDataEvent.CONTENTS_CHANGED:
				contentsChanged(index, e);
				break;
			case ListDataEvent.INTERVAL_ADDED:
				intervalAdded(index, e);
				break;
			case ListDataEvent.INTERVAL_REMOVED:
				intervalRemoved(index, e);
				break;
			default:
				// Any event type other than the three standard ListDataEvent types is rejected.
				throw new IllegalArgumentException(strings[0] + e.getType());
		}
	}
	
	protected void contentsChanged(int index, ListDataEvent e) {
		int offset = offsets[index];
		getEventSupport().fireContentsChanged(e.getIndex0() + offset, e.getIndex1() + offset);
	}
	
	protected void intervalAdded(int index, ListDataEvent e) {
		// Child indices are inclusive, so index0 2 to index1 4 counts 3 elements. Only later
		// children's offsets move, and offsets[index] stays unchanged, so adding it to the
		// child-relative indices gives the flat positions.
		int count = e.getIndex1() - e.getIndex0() + 1;
		for (int i = index + 1; i < children.length; i++)
			offsets[i] += count;
		totalSize += count;
		int offset = offsets[index];
		getEventSupport().fireIntervalAdded(e.getIndex0() + offset, e.getIndex1() + offset);
	}
	
	protected void intervalRemoved(int index, ListDataEvent e) {
		// Mirrors intervalAdded: later children move back by the removed count before the event is
		// re-fired at flat positions.
		int count = e.getIndex1() - e.getIndex0() + 1;
		for (int i = index + 1; i < children.length; i++)
			offsets[i] -= count;
		totalSize -= count;
		int offset = offsets[index];
		getEventSupport().fireIntervalRemoved(e.getIndex0() + offset, e.getIndex1() + offset);
	}
	
	private static final String[] strings = {
		decode("")
		, decode("")
		, decode("")
		};

	/** Reverses the XOR encoding of a stored string. */
	private static String decode(String s) {
		// Each character is XORed with one of five keys picked by position modulo 5, so the
		// routine is its own inverse; the result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 71; break;
				case 1: key = 57; break;
				case 2: key = 100; break;
				case 3: key = 96; break;
				default: key = 22; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
