/*
 * Keeps a cache of values whose cost is charged against a budget that can have several limits, and
 * evicts entries when the running total goes over any limit. Each value is held through a soft
 * reference registered with a queue, so values the collector clears are later removed by
 * expungeStale. insert computes the cost, stores the entry in an access-ordered map and then
 * charges it through chargeEntry. chargeEntry adds the cost to the totals and then calls
 * evictOverBudget, which drops entries from the least recently used end until the excess is
 * covered. Every public or mutating entry point is synchronized on the cache, because the counters
 * and the scratch buffer are shared.
 */
package de.gardarix.cezanne.cache;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.FieldStringBuilder;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The generic class is parameterized by key and value, but cost vectors are plain double arrays
 * whose length is set by defaultCost, so every override must keep that length consistent.
 */
@CodeGroup("cezanne-core")
public class BudgetedCache<K, V> implements CezanneCache {

    protected static final CezanneLogger log;

    /**
     * Holds the texts for log messages, describe and descriptor field names, filled once by the
     * static block below and indexed by fixed positions.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int length = chars.length;
            int pos = 0;
            // each character is XOR-ed with a five-element key; the first one is always touched
            while (pos < length) {
                int key;
                switch (pos % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 78;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            // Each decoded text is interned, so equal texts share one instance.
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
        // The logger is assigned after STRINGS, and both are final and set only in this block.
        log = CezanneLogger.getLogger(BudgetedCache.class);
    }

    protected interface RefEntry<K, V> {
        int getGeneration();

        V get();

        CacheEntry<K, V> getEntry();

        void setEntry(CacheEntry<K, V> entry);
    }

    /**
     * The soft reference is registered with the cache's queue, so it is enqueued once the
     * collector clears its value. It also carries the generation in which it was created, and a
     * back link to its entry.
     */
    protected static class SoftRefEntry<K, V> extends SoftReference<V> implements RefEntry<K, V> {

        protected int generation;

        protected CacheEntry<K, V> entry;

        public SoftRefEntry(int generation, V referent, ReferenceQueue<? super V> queue) {
            super(referent, queue);
            this.generation = generation;
        }

        @Override
        public int getGeneration() {
            return generation;
        }

        @Override
        public CacheEntry<K, V> getEntry() {
            return entry;
        }

        @Override
        public void setEntry(CacheEntry<K, V> entry) {
            this.entry = entry;
        }

    }

    /**
     * Slot picks one of the ten per-slot usage vectors. Weights are the cost charged for the
     * entry, and they become null once released, so the cost is never removed twice.
     */
    protected static class CacheEntry<K, V> {

        protected int slot;

        protected K key;

        protected double[] weights;

        protected V value;

        protected RefEntry<K, V> ref;

        public CacheEntry(int slot, K key, double[] weights, V value) {
            this.slot = slot;
            this.key = key;
            this.weights = weights;
            this.value = value;
        }

        public CacheEntry(int slot, K key, double[] weights, RefEntry<K, V> ref) {
            this(slot, key, weights, (V) null);
            this.ref = ref;
            // The back link lets expungeStale find the entry when it polls only the reference from
            // the queue.
            this.ref.setEntry(this);
        }

        public int getSlot() {
            return slot;
        }

        public K getKey() {
            return key;
        }

        public double[] getWeights() {
            return weights;
        }

        public void clearWeights() {
            this.weights = null;
        }

        /**
         * This returns null once the soft reference has been cleared. It uses the plain value only
         * for entries built without a reference.
         */
        public V getValue2() {
            if (ref != null) {
                return ref.get();
            } else {
                return value;
            }
        }

    }

    /**
     * Access order is true, so every get moves an entry to the tail and iteration runs from the
     * least recently used entry.
     */
    protected static class LruMap<K, V> extends LinkedHashMap<K, CacheEntry<K, V>> {

        private static final long serialVersionUID = 1L;

        protected BudgetedCache<K, V> owner;

        public LruMap(BudgetedCache<K, V> owner) {
            super(16, 0.75f, true);
            this.owner = owner;
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, CacheEntry<K, V>> eldest) {
            // With the default shouldEvict this never removes anything, and only the budget logic
            // evicts.
            return owner.shouldEvict(eldest);
        }

    }

    protected String name;

    protected LruMap<K, V> entries;

    /**
     * This counts how many live entries share one value (by equals), so a value stored under
     * several keys is charged to the totals only once. Weak keys let the collector drop counts for
     * values that are gone.
     */
    protected WeakHashMap<Object, Integer> refCounts;

    protected ReferenceQueue<V> queue;

    /**
     * These are the total cost per dimension, summed over all slots.
     */
    protected double[] usage;

    /**
     * These are the per-slot totals. The slot argument of insert must lie in 0..9, or indexing
     * throws.
     */
    protected double[][] slotUsage;

    /**
     * A limit of -1.0 means the dimension has no limit.
     */
    protected double[] limits;

    protected int hits;

    protected int misses;

    /**
     * excessOver reuses this buffer instead of allocating, so its result is only valid until the
     * next call, and evictOverBudget changes it in place.
     */
    protected double[] scratch;

    /**
     * clear increments this, and references from older generations are then ignored by
     * expungeStale.
     */
    protected int generation;

    /**
     * setLimits and newZeroVector call the overridable defaultCost from here, so an override must
     * not depend on subclass fields that are not yet set.
     */
    public BudgetedCache(String name, double... limits) {
        this.name = name;
        entries = new LruMap<K, V>(this);
        refCounts = new WeakHashMap<Object, Integer>();
        queue = new ReferenceQueue<V>();
        setLimits(limits);
        usage = newZeroVector();
        slotUsage = new double[10][];
        for (int slot = 0; slot < slotUsage.length; slot++) {
            slotUsage[slot] = newZeroVector();
        }
    }

    protected double[] newZeroVector() {
        // defaultCost(null) is used only to get a vector of the right length, and its contents are
        // overwritten with zeros.
        double[] vector = defaultCost(null);
        Arrays.fill(vector, 0.0);
        return vector;
    }

    public String getName() {
        return name;
    }

    protected void setLimits(double[] limits) {
        // -1.0 marks a dimension without limit
        this.limits = defaultCost(null);
        Arrays.fill(this.limits, -1.0);
        // Missing trailing dimensions stay unlimited. If more limits are passed than defaultCost
        // has dimensions, arraycopy throws.
        System.arraycopy(limits, 0, this.limits, 0, limits.length);
    }

    @Override
    public synchronized void clear() {
        generation++;
        // The queue is drained so references cleared before this point cannot remove new entries.
        // The generation bump above covers any that are enqueued later.
        while (queue.poll() != null) {
        }
        entries.clear();
        refCounts.clear();
        Arrays.fill(usage, 0.0);
        for (int slot = 0; slot < slotUsage.length; slot++) {
            Arrays.fill(slotUsage[slot], 0.0);
        }
        hits = 0;
        misses = 0;
        log.debug(this, STRINGS[31]);
    }

    /**
     * This returns, per dimension, how far the usage is over its limit, or null when no dimension
     * is over. For example, with limits {100} and usage {120} it yields {20}, and with usage {90}
     * it yields null.
     */
    protected double[] excessOver(double[] usage) {
        if (scratch == null) {
            scratch = defaultCost(null);
        }
        double[] excess = scratch;
        boolean over = false;
        for (int dim = usage.length - 1; dim >= 0; dim--) {
            double limit = limits[dim];
            double d;
            if (limit != -1.0 && (d = usage[dim] - limit) > 0.0) {
                over = true;
                excess[dim] = d;
            } else {
                excess[dim] = 0.0;
            }
        }
        return over ? excess : null;
    }

    protected void addUsage(int slot, double[] weights) {
        if (weights == null) {
            return;
        }
        boolean debug = log.isDebugEnabled(this);
        if (debug) {
            log.debug(this, STRINGS[12], slot, weights);
        }
        double[] slotVector = slotUsage[slot];
        // The same amounts go into the total and into the slot vector, so the total stays equal to
        // the sum of the slots.
        for (int dim = weights.length - 1; dim >= 0; --dim) {
            usage[dim] += weights[dim];
            slotVector[dim] += weights[dim];
        }
        if (debug) {
            log.debug(this, STRINGS[13], (Object) usage);
        }
    }

    protected void removeUsage(int slot, double[] weights) {
        if (weights == null) {
            return;
        }
        boolean debug = log.isDebugEnabled(this);
        if (debug) {
            log.debug(this, STRINGS[30], slot, weights);
        }
        double[] slotVector = slotUsage[slot];
        for (int dim = weights.length - 1; dim >= 0; --dim) {
            usage[dim] -= weights[dim];
            slotVector[dim] -= weights[dim];
            // Only values below -0.001 are logged, so small floating-point drift is not reported.
            if (debug && slotVector[dim] < -0.001) {
                log.debug(this, STRINGS[28], dim, slotVector[dim]);
            }
        }
        if (debug) {
            log.debug(this, STRINGS[29], (Object) usage);
        }
    }

    protected synchronized CacheEntry<K, V> insert(int slot, K key, V value) {
        double[] weights = defaultCost(value);
        // A value whose own cost already exceeds some limit is not stored at all, and the caller
        // gets null.
        if (excessOver(weights) != null) {
            return null;
        }
        // Entries for values the collector has cleared are removed before the new entry changes
        // the totals.
        expungeStale();
        CacheEntry<K, V> entry = createEntry(slot, key, weights, value);
        // If the key was already present, the old entry's cost is released before the new entry is
        // charged.
        CacheEntry<K, V> old = entries.put(key, entry);
        if (old == null) {
            chargeEntry(entry);
        } else {
            replaceEntry(old, entry);
        }
        logState();
        return entry;
    }

    protected void logState() {
        if (log.isDebugEnabled(this)) {
            log.debug(this, buildStats());
        }
    }

    protected CacheEntry<K, V> createEntry(int slot, K key, double[] weights, V value) {
        SoftRefEntry<K, V> refEntry = new SoftRefEntry<K, V>(generation, value, queue);
        CacheEntry<K, V> entry = new CacheEntry<K, V>(slot, key, weights, refEntry);
        return entry;
    }

    protected synchronized V removeEntry(K key) {
        CacheEntry<K, V> entry = entries.remove(key);
        V result = null;
        if (entry != null) {
            // The value is read before the release, and it may be null if the collector has
            // already cleared it.
            result = entry.getValue2();
            releaseEntry(entry);
        }
        return result;
    }

    /**
     * The default charges every value 1.0 in a single dimension, so a limit of {100} caps the
     * cache at 100 distinct values.
     */
    protected double[] defaultCost(V value) {
        double[] cost = new double[] { 1.0 };
        return cost;
    }

    protected void chargeEntry(CacheEntry<K, V> entry) {
        boolean counted = false;
        Object v = referentOf(entry);
        Integer refCount = refCounts.remove(v);
        if (refCount == null) {
            // For the first entry that holds a value, its cost is added. Later entries that hold
            // an equal value only raise the count.
            refCounts.put(v, 1);
        } else {
            counted = true;
            refCounts.put(v, refCount + 1);
        }
        if (!counted) {
            addUsage(entry.getSlot(), entry.getWeights());
        }
        // Eviction runs even when nothing was added, because limits may already be exceeded.
        evictOverBudget();
    }

    protected void releaseEntry(CacheEntry<K, V> entry) {
        boolean counted = false;
        Object v = referentOf(entry);
        Integer refCount = refCounts.remove(v);
        if (refCount != null) {
            refCount--;
            // The cost stays charged while another entry still holds the value, and it is removed
            // only when the count reaches zero or no count exists. This also happens after the
            // collector has cleared the value and the weak map has dropped its count.
            if (refCount > 0) {
                counted = true;
                refCounts.put(v, refCount);
            }
        }
        if (!counted) {
            removeUsage(entry.getSlot(), entry.getWeights());
        }
        // Clearing the weights makes later release or eviction attempts on this entry do nothing.
        entry.clearWeights();
    }

    protected Object referentOf(CacheEntry<K, V> entry) {
        return entry.getValue2();
    }

    protected void onEvicted(CacheEntry<K, V> entry) {
        releaseEntry(entry);
    }

    protected void onExpired(CacheEntry<K, V> entry) {
        releaseEntry(entry);
    }

    protected void replaceEntry(CacheEntry<K, V> old, CacheEntry<K, V> entry) {
        releaseEntry(old);
        chargeEntry(entry);
    }

    protected void evictOverBudget() {
        double[] excess = excessOver(usage);
        if (excess != null) {
            // Iteration starts at the least recently used entry. Entries whose weights are already
            // cleared are skipped.
            Iterator<Map.Entry<K, CacheEntry<K, V>>> iter = entries.entrySet().iterator();
            while (iter.hasNext()) {
                CacheEntry<K, V> entry = iter.next().getValue();
                boolean affected = false;
                double[] weights = entry.getWeights();
                if (weights == null) {
                    continue;
                }
                for (int d = 0; d < weights.length; d++) {
                    // An entry is evicted only if it has cost in at least one dimension that is
                    // over its limit.
                    if (excess[d] > 0 && weights[d] > 0) {
                        affected = true;
                        break;
                    }
                }
                if (affected) {
                    iter.remove();
                    onEvicted(entry);
                    boolean abort = true;
                    // The evicted cost is subtracted from the excess, and eviction stops once no
                    // dimension is still positive. For example, excess {1.0} minus weights {1.0}
                    // gives {0.0}, so it stops after one entry.
                    for (int d = 0; d < weights.length; d++) {
                        excess[d] -= weights[d];
                        if (excess[d] > 0.0) {
                            abort = false;
                        }
                    }
                    if (abort) {
                        return;
                    }
                }
            }
        }
    }

    protected void expungeStale() {
        for (Reference<?> rr = queue.poll(); rr != null; rr = queue.poll()) {
            @SuppressWarnings("unchecked")
            RefEntry<K, V> ref = (RefEntry<K, V>) rr;
            // References from before the last clear carry an older generation and are skipped,
            // because their entries are already gone.
            if (generation == ref.getGeneration()) {
                CacheEntry<K, V> entry = ref.getEntry();
                // an entry replaced or removed before has left the map and its weights; its key may hold a newer one
                if (entries.remove(entry.getKey(), entry))
                    onExpired(entry);
            }
        }
    }

    @Override
    public synchronized String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[6]).append(getName()).append("");
        sb.append(STRINGS[3]).append(getClass().getSimpleName()).append(STRINGS[2]);
        sb.append(STRINGS[1]).append(describeCounts().replace("\n", STRINGS[4])).append("\n");
        sb.append(STRINGS[5]).append(buildStats().replace("\n", STRINGS[0])).append("\n");
        return sb.toString();
    }

    /**
     * One block is built for the total and one for each slot, and any vector whose first dimension
     * is zero is skipped. Within a block, each limited dimension prints its limit, and maximum
     * records the highest usage-to-limit ratio. For example, usage 50 against limit 200 gives
     * 0.25.
     */
    protected String buildStats() {
        StringBuffer s = new StringBuffer();
        String[] slotLabels = new String[10 + 1];
        slotLabels[0] = STRINGS[22];
        for (int slot = 0; slot < 10; slot++) {
            slotLabels[slot + 1] = STRINGS[26] + dimensionSuffix(slot) + "";
        }
        double[][] slotUsages = new double[10 + 1][];
        slotUsages[0] = usage;
        for (int slot = 0; slot < 10; slot++) {
            slotUsages[slot + 1] = slotUsage[slot];
        }
        for (int us = 0; us < slotLabels.length; us++) {
            if (slotUsages[us][0] == 0.0) {
                continue;
            }
            s.append(slotLabels[us]).append(STRINGS[27]);
            double maximum = 0;
            for (int dim = 0; dim < slotUsages[us].length; dim++) {
                double usage = slotUsages[us][dim];
                s.append(STRINGS[25]).append(dimensionLabel(dim)).append(STRINGS[24]).append(formatValue(dim, usage));
                double limit = limits[dim];
                if (limit != -1.0) {
                    s.append(STRINGS[21]).append(formatValue(dim, limit));
                    maximum = Math.max(maximum, usage / limit);
                }
                s.append("\n");
            }
            s.append(STRINGS[23]).append(CezanneUtil.NUMBER_FORMAT.format(maximum)).append("\n");
        }
        return s.toString();
    }

    protected String dimensionLabel(int dim) {
        switch (dim) {
        case 0:
            return STRINGS[14];
        default:
            return "";
        }
    }

    protected String formatValue(int dim, double value) {
        switch (dim) {
        case 0:
            // Values in dimension 0 are printed truncated to whole numbers.
            return (int) (value) + STRINGS[11];
        default:
            return String.valueOf(value);
        }
    }

    protected String dimensionSuffix(int dim) {
        switch (dim) {
        case 0:
            return STRINGS[15];
        default:
            return "";
        }
    }

    protected String describeCounts() {
        StringBuffer s = new StringBuffer();
        s.append(STRINGS[9]);
        s.append(STRINGS[8]).append(hits);
        s.append(STRINGS[10]).append(misses);
        int hitRate = 0;
        int total = hits + misses;
        if (total > 0) {
            // The hit rate is an integer percentage with truncation. For example, 3 hits and 1
            // miss give 300 / 4 = 75.
            hitRate = (hits * 100 / total);
        }
        s.append(STRINGS[7]).append(hitRate).append("");
        return s.toString();
    }

    protected FieldStringBuilder toDescriptor() {
        FieldStringBuilder sb = new FieldStringBuilder(this);
        sb.addStringField(STRINGS[18], name);
        sb.addField(STRINGS[16], usage);
        sb.addField(STRINGS[17], limits);
        sb.addIntField(STRINGS[20], hits);
        sb.addIntField(STRINGS[19], misses);
        return sb;
    }

    @Override
    public synchronized String toString() {
        return toDescriptor().toString();
    }

    /**
     * Returning false leaves LinkedHashMap's size-based removal off, so subclasses can override
     * this to cap by entry count.
     */
    protected boolean shouldEvict(Map.Entry<K, CacheEntry<K, V>> eldest) {
        return false;
    }

}
