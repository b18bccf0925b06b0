/*
 * Holds a set of ints as a list of disjoint IntRange intervals in ascending order. addValue
 * inserts, extends or merges intervals so that order is kept, and containsValue, getMin and getMax
 * rely on it by scanning from the front or reading the ends.
 */
package de.gardarix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IndexRange implements Range {

    private static final long serialVersionUID = 1L;

    protected List ranges;

    /**
     * Adds the value, extending or merging adjacent ranges where possible.
     */
    public void addValue(int candidate) {

        // The list is created lazily, so null means nothing was ever added.
        if (ranges == null) {
            ranges = new ArrayList();
            IntRange newRange = new IntRange(candidate);
            ranges.add(newRange);
            return;
        }

        for (int i = 0; i < ranges.size(); i++) {
            IntRange thisRange = (IntRange) ranges.get(i);

            // We either extend a range or plug it in between two.
            if (thisRange.contains(candidate))
                return;

            // Earlier ranges all lie below the candidate, so a value under this min falls in the
            // gap before it. With [1-3],[7-9], adding 6 lowers the second range to [6-9], while
            // adding 5 inserts [5] at this index.
            if (candidate < thisRange.getMin()) {
                if (candidate == thisRange.getMin() - 1)
                {
                    thisRange.setMin(candidate);
                    return;
                }
                // Plug a new range in front of this one
                IntRange newRange = new IntRange(candidate);
                ranges.add(i, newRange);
                return;
            }
            // With [1-3],[5-8], adding 4 extends [1-3]; since 4 is also one below 5, the next
            // range is absorbed, giving [1-8].
            if (candidate == thisRange.getMax() + 1)
            {
                // May merge now
                if (i < ranges.size() - 1)
                {
                    IntRange nextRange = (IntRange) ranges.get(i + 1);
                    if (candidate == nextRange.getMin() - 1)
                    {
                        thisRange.setMax(nextRange.getMax());
                        ranges.remove(i + 1);
                        return;
                    }
                }

                // Extend this one upwards
                thisRange.setMax(candidate);
                return;
            }
        }
        // Larger than everything - add a new one
        IntRange newRange = new IntRange(candidate);
            ranges.add(newRange);
    }

    /**
     * @return whether I contain the passed value or not.
     */
    public boolean containsValue(int candidate) {

        if (ranges == null) {
            return false;
        }

        for (Iterator i = ranges.iterator(); i.hasNext();) {
            Range thisRange = (Range) i.next();

            // Because the ranges ascend, a candidate below this min cannot be in any later range,
            // so the scan stops.
            if (candidate < thisRange.getMin())
                return false;
            if (candidate <= thisRange.getMax())
                return true;
        }
        return false;
    }

    public int getMin() {
        if (ranges == null || ranges.size() == 0) {
            // -1 is returned when no value has been added.
            return -1;
        }
        return ((Range) ranges.get(0)).getMin();
    }

    public int getMax() {
        if (ranges == null || ranges.size() == 0) {
            return -1;
        }
        return ((Range) ranges.get(ranges.size() - 1)).getMax();
    }

    public Object clone() {
        IndexRange myClone = new IndexRange();
        if (ranges != null) {
            // Each range is cloned separately because addValue changes ranges in place through
            // setMin and setMax; shared ranges would let additions to one instance alter the
            // other.
            myClone.ranges = new ArrayList(ranges.size());
            for (int i = 0; i < ranges.size(); i++) {
                myClone.ranges.add(((Range) ranges.get(i)).clone());
            }
        }
        return myClone;
    }


}
