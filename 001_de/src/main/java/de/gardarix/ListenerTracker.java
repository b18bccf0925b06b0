/*
 * Keeps a list whose elements' property changes are reported to the list's own listeners as
 * content changes. Every mutating operation passes the affected elements through retain or release
 * before handing over to the superclass. One shared listener is attached when an element's
 * identity count rises from zero and detached when it falls back to zero. propertyChanged, given a
 * change event, searches the list by identity and reports each index holding the event source as a
 * one-element changed range.
 */
package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * A list that registers a property change listener on each of its elements,
 * counting references by identity, and reports property changes of an element
 * as a changed range.
 * 
 * 
 */
public class ListenerTracker extends ObservableList {

    private static final long serialVersionUID = 1L;
    /**
     * The single listener shared by every element; attaching and detaching this same instance lets
     * the removal find the listener that was added.
     */
    protected PropertyChangeListener changeHandler = new PropertyChangeForwarder(
            this);
    /**
     * Maps an identity key to how many times that element occurs in the list; an element with no
     * entry has count zero.
     */
    protected Map listenerCounts = new HashMap();

    /**
     * Keys by System.identityHashCode rather than equals, so two equal but distinct elements are
     * counted and listened to separately; null gives a null key, though retain and release return
     * before asking for one.
     */
    protected Object identityKey(Object target) {
        return target == null ? null : new Integer(
                System.identityHashCode(target));
    }

    protected void retain(Object target) {
        if (target == null)
            return;
        Object key = identityKey(target);

        Object current = listenerCounts.get(key);
        int count = (current == null) ? 0 : ((Integer) current).intValue();

        // Only the first occurrence attaches the listener, so an element added three times has one
        // listener while its count goes 1, 2, 3.
        if (count == 0) {
            attachListener(target);
        }

        count++;
        listenerCounts.put(key, new Integer(count));
    }

    protected void release(Object target) {
        if (target == null)
            return;
        Object key = identityKey(target);

        Object current = listenerCounts.get(key);
        int count = (current == null) ? 0 : ((Integer) current).intValue();

        // Releasing an element that was never retained means the counts and the list contents
        // disagree, so this fails instead of letting the count go negative.
        if (count == 0) {
            throw new IllegalStateException(strings[2]);
        }

        // On the last occurrence the listener is removed and the entry dropped, so the map holds
        // only present elements; a count of 2 becomes 1 and is stored, a count of 1 removes the
        // key.
        if (count == 1) {
            detachListener(target);
            listenerCounts.remove(key);
            return;
        }

        count--;
        listenerCounts.put(key, new Integer(count));
    }

    protected void attachListener(Object target) {
        PropertyUtils.addPropertyChangeListener(target, changeHandler);
    }

    protected void detachListener(Object target) {
        PropertyUtils.removePropertyChangeListener(target, changeHandler);
    }

    protected void checkIndex(int index) {
        // Index equal to size is allowed so that insertion at the end passes; for a list of 3,
        // index 3 is accepted while 4 and -1 throw.
        if (index > size() || index < 0) {
            throw new IndexOutOfBoundsException(strings[0] + index
                    + strings[1] + size());
        }
    }

    @Override
    public void add(int index, Object value) {
        checkIndex(index);
        retain(value);
        super.add(index, value);
    }

    @Override
    public boolean addAll(int index, Collection c) {
        checkIndex(index);
        // Each element of the collection is retained before insertion, and a duplicate raises its
        // count once per occurrence.
        Object elements[] = c.toArray();
        for (int i = 0; i < elements.length; i++) {
            retain(elements[i]);
        }
        return super.addAll(index, c);
    }

    @Override
    public void clear() {
        if (isEmpty()) {
            return;
        }
        // Releases once per occurrence, matching the retains made when the elements were added,
        // before the superclass empties the list.
        for (int nth = 0, size = size(); nth < size; nth++) {
            release(get(nth));
        }
        super.clear();
    }

    @Override
    public Object remove(int index) {
        // get runs before release, so an invalid index fails before any count changes.
        release(get(index));
        return super.remove(index);
    }
   
    @Override
    public boolean remove(Object o) {
        // Goes through remove(int) so the element is released; only the first match is removed.
        final int indexOf = indexOf(o);
        boolean result = indexOf != -1;
        if (result) {
            remove(indexOf);
        }
        return result;
    }
    
    
    @Override
    public void removeRange(int fromIndex, int toIndex) {

        checkIndex(fromIndex);
        // toIndex is exclusive, so the last index actually removed, toIndex - 1, is the one
        // checked.
        checkIndex(toIndex - 1);

        for (int i = fromIndex; i < toIndex; i++) {
            release(get(i));
        }
        super.removeRange(fromIndex, toIndex);
    }

    @Override
    public Object set(int index, Object value) {
        // Releasing the old element before retaining the new one keeps the count right when an
        // element is set into its own slot: with count 1 it is detached and then attached again.
        release(get(index));
        retain(value);
        return super.set(index, value);
    }

    @Override
    public void setContents(Collection collection) {
        // All current elements are released and then the new ones retained, so an element in both
        // collections ends with the count of its new occurrences.
        for (Iterator iter = iterator(); iter.hasNext();) {
            release(iter.next());
        }
        for (Iterator iter = collection.iterator(); iter.hasNext();) {
            retain(iter.next());
        }
        super.setContents(collection);
    }

    protected void propertyChanged(PropertyChangeEvent evt) {
        if (model == null)
            return;

        Object source = evt.getSource();
        // Compares by identity over the whole list, so an element at several indices gives one
        // range per index; the same bean at 0 and 2 gives ranges (0,0) and (2,2).
        for (int nth = 0, size = size(); nth < size; nth++) {
            if (get(nth) == source) {
                model.fireRangeChanged(nth, nth);
            }
        }
    }

    /**
     * Decodes an obfuscated string literal (XOR with a five-value key).
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, so position 7 uses the same key as position
            // 2.
            switch (i % 5) {
            case 0:
                key = 41;
                break;
            case 1:
                key = 45;
                break;
            case 2:
                key = 81;
                break;
            case 3:
                key = 32;
                break;
            default:
                key = 30;
                break;
            }
            // XOR with the same key undoes itself, so applying this twice gives back the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String strings[] = { decode(""), decode(""),
            decode("") };

    /** the list whose listeners are told about changed elements: this list itself */
    protected final ListenerTracker model = this;

    /**
     * Tells the list data listeners that the elements from index0 to index1 changed.
     */
    protected void fireRangeChanged(int index0, int index1) {
        // Reports the range through the list's own content-change notification.
        fireContentsChanged(index0, index1);
    }
}
