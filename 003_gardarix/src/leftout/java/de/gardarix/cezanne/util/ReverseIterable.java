/*
 * Walks a list from its last element to its first by wrapping a ListIterator and stepping it
 * backwards; each iterator() call starts a fresh pass over the list it was given.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

@CodeGroup("cezanne-util")
public class ReverseIterable<T> implements Iterable<T>
{
    protected List<T> items;

    public ReverseIterable(List<T> items)
    {
        this.items = items;
    }

    @Override
    public Iterator<T> iterator()
    {
        return new ReverseIterator<T>(items);
    }

    protected static class ReverseIterator<T> implements Iterator<T>
    {
        protected ListIterator<T> iterator;

        public ReverseIterator(List<T> items)
        {
            // Starting the list iterator at index size() puts its cursor after the last element,
            // so for an empty list hasNext() is false at once.
            iterator = items.listIterator(items.size());
        }

        @Override
        public boolean hasNext()
        {
            return iterator.hasPrevious();
        }

        @Override
        public T next()
        {
            return iterator.previous();
        }

        @Override
        public void remove()
        {
            iterator.remove();
        }
    }

}
