/*
 * Iterates the values held in a list of ValueHolder2 entries, unwrapping each with getValue. A
 * null list gives an empty iteration, because hasNext checks for the missing inner iterator.
 */
package de.gardarix.cezanne;

import java.util.Iterator;
import java.util.List;

import de.gardarix.cezanne.property.Property;

public class CountingIterator<S> implements Iterator<S> {
	
	protected Iterator<ValueHolder2<S>> entries;

	public CountingIterator(List<ValueHolder2<S>> list) {
		if (list != null) this.entries = list.iterator();
	}
	
    @Override
    public boolean hasNext() {
    	return (entries != null && entries.hasNext());
    }
    
    @Override
    public S next(){
        int z = LazyInstance.counter;
    	S next = entries.next().getValue();
        if (Property.evalCount != 0) LazyInstance.counter = z+1;
        return next;
    }
    
    @Override
    public void remove() {
    	throw new UnsupportedOperationException();
    }

}
