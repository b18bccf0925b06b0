package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup
( "cezanne-core")
public class LevelRange implements Weighted {

	// Attributes ====================

	private static final long serialVersionUID = 1L;

	protected IndexRange xRange;

	protected IndexRange yRange;

	protected double weight;


	// Constructor ========================

	public LevelRange( IndexRange x, IndexRange y, double weight) {
		this.xRange = x;
		this.yRange = y;
		this.weight = weight;
	}


	// Implementation of Weighted ========================

	/**
	 * Returns the range for the first index.
	 */
	public IndexRange getXRange() {
		return xRange;
	}

	/**
	 * Returns the range for the second index.
	 */
	public IndexRange getYRange() {
		return yRange;
	}

	/**
	 * Returns the weight associated with this range.
	 */
	@Override
	public double getWeight() {
		return weight;
	}


	// Implementation of LevelRange ========================

	/**
	 * Check wether the given indices are inside this range. A missing range
	 * matches every index.
	 * 
	 * @see IndexRange#contains(int)
	 */
	public boolean matches( int x, int y) {
		if ( xRange != null && ! xRange.contains( x)) return false;
		if ( yRange != null && ! yRange.contains( y)) return false;
		return true;
	}

}
