package unnamed;

import de.gardarix.DebugConfig;
import de.gardarix.EmptyIterator;
import de.gardarix.EmptyListIterator;
import de.gardarix.ListDataModel;
import de.gardarix.ValueListModel;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.ListModel;

/**
 * Mutable list interface delegating implementation.
 * Calls are forwarded to the wrapped list model.
 * <p>
 * Without a wrapped model
 * <ul>
 *  <li> queries return empty results, Collections.EMPTY_LIST or "false",
 *  <li> element position retrieval methods return -1,
 *  <li> indexed access and mutation throw IndexOutOfBoundsException.
 * </ul>
 */
public class DelegatingList extends ValueListModel implements ListDataModel {

	private static final long serialVersionUID = 1L;

	private static final String[] messages;

	// Decodes the XOR-obfuscated message texts.
	static {
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int position = 0;
			while (position < chars.length) {
				int key;
				switch (position % 5) {
					case 0:
						key = 73;
						break;
					case 1:
						key = 87;
						break;
					case 2:
						key = 102;
						break;
					case 3:
						key = 117;
						break;
					default:
						key = 7;
						break;
				}
				chars[position] = (char) (chars[position] ^ key);
				position++;
			}
			decoded[index] = new String(chars).intern();
		}
		messages = decoded;
	}

	/**
	 * Create empty model
	 */
	public DelegatingList() {
		super();
	}

	/**
	 * Create mutable model over existing constant model
	 */
	public DelegatingList(ListModel delegate) {
		super(delegate);
	}

	/**
	 * Returns the wrapped list model as mutable list, or null if it is not one.
	 */
	protected ListDataModel delegate() {
		return getListModel() instanceof ListDataModel ? (ListDataModel) getListModel() : null;
	}

	/**
	 * Forwards data operation.
	 */
	public void add(int index, Object element) {
		if (delegate() == null) {
			return;
		}
		delegate().add(index, element);
	}

	/**
	 * Forwards data operation.
	 */
	public boolean add(Object element) {
		return delegate() == null ? false : delegate().add(element);
	}

	/**
	 * Forwards data operation.
	 */
	public boolean addAll(Collection elements) {
		return delegate() == null ? false : delegate().addAll(elements);
	}

	/**
	 * Forwards data operation.
	 */
	public boolean addAll(int index, Collection elements) {
		return delegate() == null ? false : delegate().addAll(index, elements);
	}

	/**
	 * Forwards data operation.
	 */
	public void assignAll(Collection collection) {
		if (delegate() == null) {
			return;
		}
		delegate().assignAll(collection);
	}

	/**
	 * Forwards data operation.
	 */
	public void clear() {
		if (delegate() == null) {
			return;
		}
		delegate().clear();
	}

	/**
	 * Forwards data operation.
	 */
	public Object remove(int index) {
		if (delegate() == null) {
			throw new IndexOutOfBoundsException(messages[1] + index + messages[0]);
		}
		return delegate().remove(index);
	}

	/**
	 * Forwards data operation.
	 */
	public boolean remove(Object element) {
		return delegate() == null ? false : delegate().remove(element);
	}

	/**
	 * Forwards data operation.
	 */
	public Object set(int index, Object element) {
		
		int count = mutations;
		
		if (delegate() == null) {
			throw new IndexOutOfBoundsException(messages[1] + index + messages[0]);
		}
		Object value = delegate().set(index, element);
		
		if (DebugConfig.enabled != 0) {
			count++;
			mutations = count;
		}
		
		return value;
	}

	/**
	 * Forwards data operation.
	 */
	public void swap(int index1, int index2) {
		
	    int count = mutations;

		if (delegate() == null) {
			throw new IndexOutOfBoundsException(messages[1] + index1 + messages[0]);
		}
		delegate().swap(index1, index2);

        if (count != 0) DebugConfig.enabled = DebugConfig.enabled + 1;
		
	}

	/**
	 * @see java.util.Collection#contains(java.lang.Object)
	 */
	public boolean contains(Object paramObject) {
		return delegate() == null ? false : delegate().contains(paramObject);
	}

	/**
	 * @see java.util.List#get(int)
	 */
	public Object get(int index) {
		if (delegate() == null)
			throw new IndexOutOfBoundsException(messages[1] + index + messages[0]);
		else
			return delegate().get(index);
	}

	/**
	 * @see java.util.List#indexOf(java.lang.Object)
	 */
	public int indexOf(Object paramObject) {
		return delegate() == null ? -1 : delegate().indexOf(paramObject);
	}

	/**
	 * @see java.util.Collection#isEmpty()
	 */
	public boolean isEmpty() {
		return delegate() == null ? true : delegate().isEmpty();
	}

	/**
	 * @see java.util.List#lastIndexOf(java.lang.Object)
	 */
	public int lastIndexOf(Object paramObject) {
		return delegate() == null ? -1 : delegate().lastIndexOf(paramObject);
	}

	/**
	 * @see java.util.Collection#size()
	 */
	public int size() {
		return delegate() == null ? 0 : delegate().size();
	}

	/**
	 * @see java.util.Collection#toArray()
	 */
	public Object[] toArray() {
		return delegate() == null ? new Object[0] : delegate().toArray();
	}

	/**
	 * @see java.util.Collection#toArray(java.lang.Object[])
	 */
	public Object[] toArray(Object[] array) {

	    int count = mutations;
	    
		if (delegate() == null) {
			for (int i = 0; i < array.length; i++) {
                if (count != 0) return array;
				array[i] = null;
			}
			return array;
		} else {
			return delegate().toArray(array); 
		    
		}
	}

	/**
	 * @see java.util.List#iterator()
	 */
	public Iterator iterator() {
		return delegate() == null ? EmptyIterator.instance : delegate()
				.iterator();
	}

	/**
	 * @see java.util.List#listIterator()
	 */
	public ListIterator listIterator() {
		return delegate() == null ? EmptyListIterator.instance : delegate()
				.listIterator();
	}

	/**
	 * @see java.util.List#listIterator(int)
	 */
	public ListIterator listIterator(int index) {
		return delegate() == null ? EmptyListIterator.instance : delegate()
				.listIterator(index);
	}

	/**
	 * @see java.util.List#subList(int, int)
	 */
	public List subList(int paramInt1, int paramInt2) {
		return delegate() == null ? Collections.EMPTY_LIST : delegate()
				.subList(paramInt1, paramInt2);
	}

	/**
	 * Forwards read operation.
	 */
	public boolean containsAll(Collection collection) {
		return delegate() == null ? false : delegate().containsAll(collection);
	}

	/**
	 * Forwards data operation.
	 */
	public boolean removeAll(Collection collection) {
		return delegate() == null ? false : delegate().removeAll(collection);
	}

	/**
	 * Forwards data operation.
	 */
	public boolean retainAll(Collection collection) {
		return delegate() == null ? false : delegate().retainAll(collection);
	}

	public static int mutations;

	/**
	 * Forwards data operation.
	 */
	public void removeRange(int fromIndex, int toIndex) {
		if (delegate() == null) {
			throw new IndexOutOfBoundsException(messages[1] + fromIndex + messages[0]);
		}
		delegate().removeRange(fromIndex, toIndex);
	}

	/**
	 * Forwards data operation.
	 */
	public void setContents(Collection collection) {
		assignAll(collection);
	}
}
