/*
 * List model that shows the underlying list's elements with duplicates removed, keeping the order
 * of first appearance. The de-duplicated snapshot is rebuilt only when an enabled ModelChangeEvent
 * arrives from the delegate. Until then, the model reports size 0. After each rebuild, one
 * size-change event carries the old and new sizes. The uniqueMode flag only selects which Set
 * SetFactory supplies for the duplicate check.
 */
package de.gardarix;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.ListModel;

public class UniqueListModel extends ValueListModel {
	private static final long serialVersionUID = 1L;
	protected boolean uniqueMode;
	protected List uniqueElements;
	private static final String[] STRINGS;

	static {
		// Builds the two index error message parts: slot 0 on the first pass and slot 1 on the
		// second. Each uses an XOR key cycling over five values by character position.
		String[] strings = new String[2];
		String[] target = strings;
		int slot = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0 && pos < end) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 31;
								break;
							case 1:
								key = 60;
								break;
							case 2:
								key = 91;
								break;
							case 3:
								key = 50;
								break;
							default:
								key = 41;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((end = end) != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					state = 1;
					continue;
				}
				if ((end = end) <= pos) {
					String decoded = new String(buffer).intern();
					int at = end;
					switch (current) {
						case 0:
							target[slot] = decoded;
							STRINGS = strings;
							break decode;
						default:
							target[slot] = decoded;
							target = strings;
							slot = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}
	
	public UniqueListModel() {
	   this(false);
	}
	
	public UniqueListModel(boolean uniqueAndOrdered) {
	   uniqueMode = uniqueAndOrdered;
	}
	
	public UniqueListModel(ListModel value) {
	   this(value, false);
	}
	
	public UniqueListModel(ListModel source, boolean uniqueAndOrdered) {
	   super(source);
	   uniqueMode = uniqueAndOrdered;
	}
	
	@Override
	public int getSize() {
	   // A null snapshot means no rebuild has happened yet, so the model reports empty.
	   return uniqueElements == null ? 0 : uniqueElements.size();
	}
	
	@Override
	public Object getElementAt(int index) {
	   // Any index fails before the first rebuild. The message wraps the index between the two
	   // prepared strings.
	   if (uniqueElements == null) {
	      throw new IndexOutOfBoundsException(STRINGS[0] + index + STRINGS[1]);
	   }
	   return uniqueElements.get(index);
	}
	
	@Override
	public void onEvent(ModelChangeEvent event) {
	    // Events from other sources, and events whose enabled flag is false, leave the snapshot
	    // unchanged.
	    if (event.getSource() != delegate2) {
	        return;
	    }
	    if (event.isEnabled()) {
	        fireContentsChanged();
	    }
	}
	
	protected void fireContentsChanged() {
	    // The old size is captured before the rebuild so the size-change event can report both
	    // values.
	    int size = getSize();
	    rebuildElements();
	    int newSize = getSize();
	    getEventSupport().fireSizeChanged(size, newSize);
	}
	
	protected void rebuildElements() {
	    boolean enabled = AbstractDelegatingModel.sharedFlag;
	    // A fresh list is built and then swapped in whole. A null or empty delegate produces an
	    // empty snapshot.
	    List elements = new ArrayList();
	    ListModel delegate = getListModel();
	    if (delegate != null) {
	        int size = delegate.getSize();
	        if (size > 0) {
	               // The set tracks values already seen, and elements keeps them in delegate
	               // order.
	               Set Set = SetFactory.newSet(uniqueMode);
	        	 for (int i = 0; i < size; ++i) {
	        		 Object value = delegate.getElementAt(i);
	        		 if (enabled) {
	        			 return;
	        		 }
	        		 // Set.add returns false for a value already present, so only first
	        		 // occurrences are kept. Example: a, b, a, c gives a, b, c.
	        		 if (Set.add(value)) {
	        			 elements.add(value);
	        		 }
	        		 if (enabled) {
	        			 return;
	        		 }
	        	 }
	        }
	     }
	     // The new snapshot replaces the old list rather than changing it in place.
	     uniqueElements = elements;
	}
}
