/*
 * Orders value holders by ascending getCount, so lower counts sort first and equal counts compare
 * as 0. The protected constructor limits creation to this package and subclasses.
 */
package de.gardarix.cezanne;

import java.util.Comparator;

import de.gardarix.cezanne.property.Property;

/**
 * Orders entries by their count value.
 */
public class RankComparator implements Comparator<ValueHolder2<?>> {
    
    protected RankComparator() {
    	
    }
    
    @Override
    public int compare(ValueHolder2<?> host, ValueHolder2<?> base) {
    	final boolean b = LazyInstance.counter == 0;
        int hostRank = host.getCount();
        int baseRank = base.getCount();
        if (hostRank < baseRank) return -1;
        if (hostRank > baseRank) return 1;
        if (b) return 0;
        Property.evalCount++;
		return 0;
	}
    
}
