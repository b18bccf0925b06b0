package de.gardarix.cezanne.cache;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Implements a cache that has different considerations during eviction of entries. In general, less recently used
 * entries will be evicted before others. <br>
 * <br>
 * This cache evaluates different weights, based on an adapted LRU algorithm. Entries also have weight values, which are
 * added up upon insertion. Certain thresholds can be set, which prevent the evaluated total weight from exceeding
 * certain values. If the weight of a single value already exceeds a threshold, the put method will return null without
 * adding the given value.
 * 
 */
@CodeGroup("cezanne-core")
public class WeightedCache<K, V> implements CezanneCache
{
	/**
	 * Logger of this class
	 */
	protected static final CezanneLogger log;
	
	/**
	 * A unique name to identify the cache
	 */
	protected String name;
	
	/**
	 * The underlying map of the cache, kept in access order
	 */
	protected LruMap<K, V> lruMap;
	
	/**
	 * Counts how many cache entries refer to the same value (see {@link #refKeyOf(CacheEntry)}). The weights of a value
	 * are only added for its first entry and only subtracted when its last entry is released.
	 */
	protected WeakHashMap<Object, Integer> refCounts;
	
	/**
	 * Queue of the soft value references that were cleared, polled by {@link #purgeCleared()}.
	 */
	protected ReferenceQueue<V> refQueue;
	
	/**
	 * Every dimension of weight is summed up in its respective array field.
	 */
	protected double[] totalWeights;
	
	/**
	 * The weights summed up per bucket.
	 */
	protected double[][] bucketWeights;
	
	/**
	 * Threshold values for the total weight, one per weight dimension. A value of -1 for a certain dimension means that
	 * there is no such limit.
	 */
	protected double[] thresholds;
	
	/**
	 * The amount of successful retrievals, per lifetime of the cache.
	 * 
	 * @see #clear()
	 */
	protected int hits;
	
	/**
	 * The amount of failed retrievals, per lifetime of the cache.
	 * 
	 * @see #clear()
	 */
	protected int misses;
	
	/**
	 * A reused array that holds the result of {@link #excessOver(double[])}.
	 */
	protected double[] scratch;
	
	/**
	 * Initializes a WeightedCache that supports double's for weights and provides an array of optional limits on
	 * overall total weight.
	 * 
	 * @param name A human readable name for this cache
	 * @param thresholds The first thresholds.length weight dimensions will not be able to hold more values than their
	 *            limit if its set to a value other than -1.
	 */
	public WeightedCache(String name, double... thresholds)
	{
		this.name = name;
		
		// initialize fields
		this.lruMap = new LruMap<K, V>(this);
		this.refCounts = new WeakHashMap<Object, Integer>();
		this.refQueue = new ReferenceQueue<V>();
		
		setThresholds(thresholds);
		
		this.totalWeights = zeroWeights();
		
		this.bucketWeights = new double[10][];
		for (int i = 0; i < this.bucketWeights.length; i++)
		{
			this.bucketWeights[i] = zeroWeights();
		}
	}
	
	/**
	 * @return A fresh weight array, set to zero.
	 */
	protected double[] zeroWeights()
	{
		double[] a = weigh(null);
		Arrays.fill(a, 0);
		return a;
	}
	
	public String getName()
	{
		return name;
	}
	
	/**
	 * To ensure the correct length of thresholds array they are handled here.
	 * 
	 * @param values The thresholds of the first dimensions
	 */
	protected void setThresholds(double[] values)
	{
		this.thresholds = weigh(null);
		Arrays.fill(this.thresholds, -1);
		System.arraycopy(values, 0, this.thresholds, 0, values.length);
	}
	
	@Override
	public synchronized void clear()
	{
		this.lruMap.clear();
		this.refCounts.clear();
		Arrays.fill(this.totalWeights, 0);
		for (int i = 0; i < this.bucketWeights.length; i++)
		{
			Arrays.fill(this.bucketWeights[i], 0);
		}
		this.hits = 0;
		this.misses = 0;
	}
	
	/**
	 * Returns the excess over the thresholds by a given weight value array.
	 * 
	 * @param weights Weights for which the excess should be calculated
	 * @return A weight array having the excess value there where a limit has been breached, or zero in at that
	 *         dimension if no limit has been breached there. If no breach happened at all, null is returned.
	 */
	protected double[] excessOver(double[] weights)
	{
		if (this.scratch == null)
			this.scratch = weigh(null);
		double[] excess = this.scratch;
		boolean hasLimit = false;
		for (int i = weights.length - 1; i >= 0; i--)
		{
			double threshold = this.thresholds[i];
			if (threshold != -1)
			{
				double current = weights[i];
				double diff = current - threshold;
				if (diff > 0)
				{
					hasLimit = true;
					excess[i] = diff;
					continue;
				}
			}
			excess[i] = 0;
		}
		return hasLimit ? excess : null;
	}
	
	/**
	 * Adds the given values to {@link #totalWeights} and to the weights of the bucket
	 * 
	 * @param bucket The bucket to which the weights belong
	 * @param weights The amount to be added
	 * @see #totalWeights
	 */
	protected void addWeights(int bucket, double[]  weights)
	{
		if (weights == null)
			return;
		
		double[] buck = this.bucketWeights[bucket];
		
		for (int i = weights.length - 1; i >= 0; i--)
		{
			this.totalWeights[i] += weights[i];
			buck[i] += weights[i];
		}
	}
	
	/**
	 * Subtracts the given amount from {@link #totalWeights} and from the weights of the bucket
	 * 
	 * @param bucket The bucket to which the weights belong
	 * @param weights The amount to be subtracted
	 * @see #totalWeights
	 */
	protected void subtractWeights(int bucket, double[]  weights)
	{
		if (weights == null)
			return;
		
		double[] buck = this.bucketWeights[bucket];
		
		for (int i = weights.length - 1; i >= 0; i--)
		{
			this.totalWeights[i] = this.totalWeights[i] - weights[i];
			buck[i] -= weights[i];
		}
	}
	
	protected synchronized CacheEntry<K, V> putEntry(int bucket, K key, V value)
	{
		// check threshold
		double[] weights = weigh(value);
		double[] excess = excessOver(weights);
		if (excess != null)
		{
			return null; // over limit
		}
		
		purgeCleared();
		
		CacheEntry<K, V> entry = createEntry(bucket, key, weights, value);
		CacheEntry<K, V> old = this.lruMap.put(key, entry);
		
		if (old == null)
		{
			// new entry
			retainEntry(entry);
		}
		else
		{
			// replaced
			replaceEntry(old, entry); // replaces old weights
		}
		
		logStats();
		
		return entry;
	}
	
	protected void logStats()
	{
		if (log.isDebugEnabled(this))
			log.debug(this, statsReport());
	}
	
	protected CacheEntry<K, V> createEntry(int bucket, K key, double[] w, V value)
	{
		SoftValueRef<K, V> ref = new SoftValueRef<K, V>(value, this.refQueue);
		return new CacheEntry<K, V>(bucket, key, w, ref);
	}
	
	protected synchronized V removeEntry(K key)
	{
		CacheEntry<K, V> entry = this.lruMap.remove(key);
		V val = null;
		if (entry != null)
		{
			val = entry.getValue2();
			
			releaseEntry(entry);
		}
		return val;
	}
	
	/**
	 * Weighs the given value. Override this in subclasses to provide own weight calculation, incl. multiple dimensions.
	 * 
	 * @param value Value to weigh
	 * @return The weight(s) of this value
	 */
	protected double[] weigh(V value)
	{
		return new double[] { 1 };
	}
	
	protected void retainEntry(CacheEntry<K, V> entry)
	{
		boolean invalidated = false;
		Object k2 = refKeyOf(entry);
		
		// refs counting
		Integer i = this.refCounts.remove(k2);
		if (i == null)
		{
			this.refCounts.put(k2, 1);
		}
		else
		{
			invalidated = true;
			this.refCounts.put(k2, i.intValue() + 1);
		}
		
		// only the first reference to a value adds its weights
		if (!invalidated)
			addWeights(entry.getLevel(), entry.getWeights());
		
		evictOverLimit();
	}
	
	protected void releaseEntry(CacheEntry<K, V> entry)
	{
		boolean invalidate = true;
		Object k2 = refKeyOf(entry);
		
		// refs counting
		Integer i = this.refCounts.remove(k2);
		if (i != null)
		{
			int count = i.intValue() - 1;
			
			if (count > 0)
			{
				invalidate = false;
				this.refCounts.put(k2, count);
			}
		}
		
		// if no longer supported by other refs, subtract from total
		// weight
		if (invalidate)
			subtractWeights(entry.getLevel(), entry.getWeights());
		
		entry.clearWeights();
	}
	
	protected Object refKeyOf(CacheEntry<K, V> entry)
	{
		return entry.getValue2();
	}
	
	/**
	 * Called when an entry is evicted because a limit is exceeded.
	 */
	protected void onRemoved(CacheEntry<K, V> entry)
	{
		releaseEntry(entry);
	}
	
	/**
	 * Called when the value of an entry has been cleared by the garbage collector.
	 */
	protected void onExpired(CacheEntry<K, V> entry)
	{
		releaseEntry(entry);
	}
	
	/**
	 * Releases the old entry and retains its replacement.
	 */
	protected void replaceEntry(CacheEntry<K, V> old, CacheEntry<K, V> replacement)
	{
		// the value has actually changed (due to replacement)
		releaseEntry(old);
		
		// add own weights now
		retainEntry(replacement);
	}
	
	/**
	 * Called after every new object put to check if total cache limit is exceeded and evict entries.
	 */
	protected void evictOverLimit()
	{
		double[] exceeded = excessOver(this.totalWeights);
		if (exceeded != null)
		{
			Iterator<Map.Entry<K, CacheEntry<K, V>>> it = this.lruMap.entrySet().iterator();
			// free up space from excess weight
			while (it.hasNext())
			{
				CacheEntry<K, V> e = it.next().getValue();
				boolean fit = false;
				double[] eweigh = e.getWeights();
				if (eweigh == null)
					continue;
				for (int i = 0; i < eweigh.length; i++)
				{
					if ((exceeded[i] > 0) && (eweigh[i] > 0))
					{
						fit = true;
						break;
					}
				}
				if (fit)
				{
					it.remove();
					onRemoved(e); // subtracts to/from weights
					
					// if eweigh would "fit" the exceeded value, no more items
					// have to be removed
					boolean stillExceed = false;
					for (int i = 0; i < eweigh.length; i++)
					{
						exceeded[i] -= eweigh[i];
						if (exceeded[i] > 0)
							stillExceed = true;
					}
					if (!stillExceed)
						break;
				}
			}
		}
	}
	
	protected void purgeCleared()
	{
		EntryRef<?, ?> entryRef = null;
		while ((entryRef = (EntryRef<?, ?>)this.refQueue.poll()) != null)
		{
			@SuppressWarnings("unchecked")
			CacheEntry<K, V> entry = (CacheEntry<K, V>)entryRef.getEntry();
			// an entry replaced, removed, evicted or cleared before has left the map and its weights; its key may hold a newer one
			if (this.lruMap.remove(entry.getKey(), entry))
				onExpired(entry);
		}
	}
	
	/**
	 * Creates a full description String of the cache.
	 * 
	 * @see #createInfo()
	 */
	@Override
	public synchronized String describe()
	{
		StringBuilder b = new StringBuilder();
		
		b.append(strings[20]).append(getName()).append("");
		b.append(strings[22]).append(getClass().getSimpleName()).append(strings[25]);
		b.append(strings[23]).append(summary().replace("\n", strings[19])).append("\n");
		b.append(strings[21]).append(statsReport().replace("\n", strings[24])).append("\n");
		
		return b.toString();
	}
	
	protected String statsReport()
	{
		StringBuffer s = new StringBuffer();
		
		String[] labels = new String[11];
		labels[0] = strings[6];
		for (int i = 0; i < 10; i++)
		{
			labels[i + 1] = strings[5] + bucketLabel(i) + "";
		}
		
		double[][] w = new double[labels.length][];
		w[0] = this.totalWeights;
		for (int i = 0; i < 10; i++)
		{
			w[i + 1] = this.bucketWeights[i];
		}
		
		for (int i = 0; i < labels.length; i++)
		{
			if (w[i][0] == 0)
				continue;
			
			s.append(labels[i]).append(strings[1]);
			double over = 0;
			for (int d = 0; d < w[i].length; d++)
			{
				double v = w[i][d];
				s.append(strings[7]).append(dimensionLabel(d)).append(strings[2]).append(formatWeight(d, v));
				double threshold = this.thresholds[d];
				if (threshold != -1)
				{
					s.append(strings[4]).append(formatWeight(d, threshold));
					over = Math.max(over, v / threshold);
				}
				s.append("\n");
			}
			s.append(strings[3]).append(CezanneUtil.DECIMAL_FORMAT.format(over)).append("\n");
		}
		
		return s.toString();
	}
	
	protected String dimensionLabel(int dim)
	{
		switch (dim)
		{
			case 0:
				return strings[18];
			
			default:
				return "";
		}
	}
	
	protected String formatWeight(int dim, double v)
	{
		switch (dim)
		{
			case 0:
				return (int)v + strings[0];
			
			default:
				return String.valueOf(v);
		}
	}
	
	protected String bucketLabel(int bucket)
	{
		switch (bucket)
		{
			case 0:
				return strings[8];
			
			default:
				return "";
		}
	}
	
	protected String summary()
	{
		StringBuffer s = new StringBuffer();
		s.append(strings[11]);
		s.append(strings[10]).append(this.hits);
		s.append(strings[9]).append(this.misses);
		int percent = 0;
		int total = this.hits + this.misses;
		if (total > 0)
			percent = this.hits * 100 / total;
		s.append(strings[12]).append(percent).append("");
		
		return s.toString();
	}
	
	/**
	 * Creates information for this object
	 */
	protected DescriptionBuilder createInfo()
	{
		DescriptionBuilder desc = new DescriptionBuilder(this);
		desc.appendStringField(strings[14], this.name);
		desc.appendField(strings[15], this.totalWeights);
		desc.appendField(strings[16], this.thresholds);
		desc.appendIntField(strings[13], this.hits);
		desc.appendIntField(strings[17], this.misses);
		return desc;
	}
	
	@Override
	public synchronized String toString()
	{
		return createInfo().toString();
	}
	
	/**
	 * When a new entry is put to the LRU-{@link #lruMap}, this method is called to allow or reject the eviction of the
	 * eldest entry. By default the eldest entry is never removed this way.
	 */
	protected boolean shouldEvict(java.util.Map.Entry<K, CacheEntry<K, V>> eldest)
	{
		return false;
	}
	
	/**
	 * Map in access order that asks its cache whether the eldest entry should be removed.
	 */
	protected static class LruMap<K, V> extends LinkedHashMap<K, CacheEntry<K, V>>
	{
		private static final long serialVersionUID = 1L;
		
		protected WeightedCache<K, V> cache;
		
		public LruMap(WeightedCache<K, V> cache)
		{
			super(16, 0.75F, true);
			this.cache = cache;
		}
		
		@Override
		protected boolean removeEldestEntry(Map.Entry<K, CacheEntry<K, V>> eldest)
		{
			return this.cache.shouldEvict(eldest);
		}
	}
	
	protected static interface EntryRef<K, V>
	{
		public V get();
		public CacheEntry<K, V> getEntry();
		public void setEntry(CacheEntry<K, V> entry);
	}
	
	protected static class SoftValueRef<K, V> extends SoftReference<V> implements EntryRef<K, V>
	{
		protected CacheEntry<K, V> entry;
		
		public SoftValueRef(V referent, ReferenceQueue<? super V> q)
		{
			super(referent, q);
		}
		
		@Override
		public CacheEntry<K, V> getEntry()
		{
			return this.entry;
		}
		
		@Override
		public void setEntry(CacheEntry<K, V> entry)
		{
			this.entry = entry;
		}
	}
	
	/**
	 * Cache entries hold the weights of their value. Upon removal or insertion these weights are subtracted from or
	 * added to the total weights and the weights of the entry's bucket.
	 */
	protected static class CacheEntry<K, V>
	{
		protected int level;
		protected K key;
		protected double[] weights;
		protected V value;
		protected EntryRef<K, V> ref;
		
		public CacheEntry(int level, K key, double[] weight, V value)
		{
			this.level = level;
			this.key = key;
			this.weights = weight;
			this.value = value;
		}
		
		@SuppressWarnings("unchecked")
		public CacheEntry(int level, K key, double[] weight, EntryRef<K, V> ref)
		{
			this(level, key, weight, (V)null);
			this.ref = ref;
			this.ref.setEntry(this);
		}
		
		public int getLevel()
		{
			return this.level;
		}
		
		public K getKey()
		{
			return this.key;
		}
		
		public double[] getWeights()
		{
			return this.weights;
		}
		
		public void clearWeights()
		{
			weights = null;
		}
		
		public V getValue2()
		{
			if (ref != null)
				return ref.get();
			return value;
		}
	}
	
	private static final String[] strings;
	
	static
	{
		String[] s = new String[26];
		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		s[3] = decode("");
		s[4] = decode("");
		s[5] = decode("");
		s[6] = decode("");
		s[7] = decode("");
		s[8] = decode("");
		s[9] = decode("");
		s[10] = decode("");
		s[11] = decode("");
		s[12] = decode("");
		s[13] = decode("");
		s[14] = decode("");
		s[15] = decode("");
		s[16] = decode("");
		s[17] = decode("");
		s[18] = decode("");
		s[19] = decode("");
		s[20] = decode("");
		s[21] = decode("");
		s[22] = decode("");
		s[23] = decode("");
		s[24] = decode("");
		s[25] = decode("");
		strings = s;
		log = CezanneLogger.getLogger(WeightedCache.class);
	}
	
	/**
	 * Decodes a scrambled string by XOR-ing each character with a repeating five value pattern.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int x;
			switch (i % 5)
			{
				case 0:
					x = 85;
					break;
				case 1:
					x = 123;
					break;
				case 2:
					x = 104;
					break;
				case 3:
					x = 17;
					break;
				default:
					x = 58;
					break;
			}
			chars[i] = (char)(chars[i] ^ x);
		}
		return new String(chars).intern();
	}
}
