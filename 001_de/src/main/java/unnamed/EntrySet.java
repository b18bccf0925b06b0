/*
 * Collects entries into a synchronized hash set; accepts returns true only for an entry not
 * already held, as judged by its equals and hashCode.
 */
package unnamed;

import de.gardarix.Counters;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class EntrySet implements Acceptor {

    @Override
    public boolean accepts(Entry entry) {
        return entries.add(entry);
    }

    public EntrySet() {
        boolean countingComponents = debugEnabled;
        entries =  Collections.synchronizedSet(new HashSet());
        if (countingComponents) Counters.enabled = Counters.enabled + 1;
    }

    protected Set entries;

    public static boolean debugEnabled;
}
