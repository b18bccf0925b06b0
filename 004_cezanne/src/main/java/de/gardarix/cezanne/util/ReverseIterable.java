package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Iterates a list from its last element to its first.
 *
 * @param <T> The type of objects in the list
 */
@CodeGroup("cezanne-util")	
public class ReverseIterable<T> implements Iterable<T> {
	
	protected List<T> list;
		
	public ReverseIterable(List<T> l){
		list = l;
	}
		
	protected static class ReverseIterator<T> implements Iterator<T> {
		
		protected ListIterator<T> cursor;
		
		public ReverseIterator(List<T> list) {
			cursor = list.listIterator(list.size());
		}
	
		@Override
		public boolean hasNext() {
			return cursor.hasPrevious();
		}
	
		@Override
		public T next() {
			return cursor.previous();
		}
	
		@Override
		public void remove() {
			cursor.remove();
		}
		
	}
	
	@Override
	public Iterator<T> iterator() {
		return new ReverseIterator<T>(list);
	}


}
