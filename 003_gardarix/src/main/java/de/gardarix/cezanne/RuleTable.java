package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CloneRuntimeException;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CodeGroup
( "cezanne-core")
public class RuleTable implements Cloneable {

	// Attributes ========================

	protected static final CezanneLogger logger = CezanneLogger.getLogger( RuleTable.class);


	public final static WeightedCell defaultEntry = new WeightedCell( -2, -1, 0.0);


	protected List<LevelRange> ranges;

	protected Map<PageKey, WeightedCell> exactEntries = new HashMap<PageKey, WeightedCell>();

	protected Map<PageKey, Weighted> cache;


	// Constructor ========================

	public RuleTable() {
		super();
		ranges = new ArrayList<LevelRange>();
		cache = new HashMap<PageKey, Weighted>();
	}


	// Implementation of RuleTable ========================

	/**
	 * Check wether this level curve is empty, ie. no entries have been added,
	 * yet.
	 */
	public boolean isEmpty() { return exactEntries.isEmpty() && ranges.isEmpty(); }


	/**
	 * Add a cell or level range to this level curve.
	 */
	public void add( Weighted entryOrRange) {
		if ( entryOrRange instanceof WeightedCell) {
			WeightedCell cell = ( WeightedCell) entryOrRange;
			int x = cell.getXIndex(), y = cell.getYIndex();
			PageKey key = new PageKey( x, y);
			exactEntries.put( key, cell);
		} else if ( entryOrRange instanceof LevelRange) {
			ranges.add( ( LevelRange) entryOrRange);
		} else {
			throw new IllegalArgumentException( message);
		}
		cache.clear();
	}

	private final static String message;

	/**
	 * Lookup a single entry for a given page index. Results are cached; if no
	 * entry is found, the default entry is returned.
	 */
	public Weighted lookup( int x, int y) {
		PageKey key = new PageKey( x, y);
		Weighted result = cache.get( key);
		if ( result != null) return result;
		result = findEntry( x, y);
		if ( result == null) result = defaultEntry;
		key.setX( x);
		key.setY( y);
		cache.put( key, result);
		return result;
	}

	/**
	 * Lookup a single entry for a given page index. An exact entry wins, then
	 * the first matching level range, then the lower weighted of the two line
	 * entries, and finally the general entry.
	 */
	protected Weighted findEntry( int x, int y) {
		// see if there is a direct hit
		PageKey key = new PageKey( x, y);
		WeightedCell direct = exactEntries.get( key);
		if ( direct != null) return direct;
		// check for level-ranges
		for ( LevelRange R : ranges) {
			if ( R.matches( x, y)) return R;
		}
		// check for vertical line
		key.setX( 0x00ffffff);
		WeightedCell vertical = exactEntries.get( key);
		// check for horizontal line
		key.setX( x);
		key.setY( 0x00ffffff);
		WeightedCell horizontal = exactEntries.get( key);
		WeightedCell line;
		if ( vertical == null) {
			line = horizontal;
		} else if ( horizontal == null) {
			line = vertical;
		} else {
			line = pickLower( vertical, horizontal);
		}
		if ( line != null) return line;
		// check for general entry
		key.setX( 0x00ffffff);
		key.setY( 0x00ffffff);
		return exactEntries.get( key);
	}

	/**
	 * Select the level curve entry with the lowest weight.
	 * 
	 * @param first The first entry to choose from
	 * @param second The second entry to choose from
	 * @return One of the two entries, depending on which has a lower weight.
	 */
	protected WeightedCell pickLower( WeightedCell first, WeightedCell second) {
		if ( first.getWeight() < second.getWeight()) return first;
		return second;
	}


	// Implementation of Cloneable ====================

	@Override
	public RuleTable clone() {
		try {
			RuleTable result = ( RuleTable) super.clone();
			result.exactEntries = new HashMap<PageKey, WeightedCell>( this.exactEntries);
			result.cache = new HashMap<PageKey, Weighted>();
			return result;
		} catch ( CloneNotSupportedException X) {
			throw new CloneRuntimeException( this, X);
		}
	}


	// Static Initialization ========================

	/**
	 * Decodes a string by xor-ing each character with a repeating five-value key.
	 */
	private static String decode( String encoded) {
		char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++) {
			int key;
			switch ( i % 5) {
				case 0: key = 122; break;
				case 1: key = 104; break;
				case 2: key = 35; break;
				case 3: key = 9; break;
				default: key = 40; break;
			}
			chars[i] = ( char) ( chars[i] ^ key);
		}
		return new String( chars).intern();
	}

	static {
		message = decode( "");
	}

}
