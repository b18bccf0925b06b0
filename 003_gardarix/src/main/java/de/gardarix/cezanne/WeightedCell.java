/*
 * Stores a pair of integer indices with a double weight and gives the cell value semantics. equals
 * and hashCode both use all three fields, so two cells with the same indices but different weights
 * are unequal. toString builds its text through describe, which subclasses can extend.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup
( "cezanne-core")
public class WeightedCell implements Weighted {

	// Attributes ====================

	private static final long serialVersionUID = 1L;

	protected int xIndex;

	protected int yIndex;

	protected double weight;


	// Constructors ====================

	public WeightedCell( int x, int y, double weight) {
		this.xIndex = x;
		this.yIndex = y;
		this.weight = weight;
	}


	// Implementation of Weighted ====================

	public int getXIndex() { return xIndex; }

	/**
	 * Returns the second index.
	 */
	public int getYIndex() { return yIndex; }

	/**
	 * Gets a weight that has been associated with this cell.
	 */
	@Override
	public double getWeight() { return weight; }


	// Utility Implementations ====================

	@Override
	public String toString() {
		return describe().toString();
	}

	protected DescriptionBuilder describe() {
		DescriptionBuilder D = new DescriptionBuilder( this);
		// Labels are taken from strings in reverse order: index 2 for x, index 1 for y and index 0
		// for the weight.
		D.appendStringField( strings[2], CezanneStateFormat.STANDARD.format( this.xIndex));
		D.appendStringField( strings[1], CezanneStateFormat.STANDARD.format( this.yIndex));
		D.appendDoubleField( strings[0], this.weight);
		return D;
	}

	@Override
	public boolean equals( Object anotherObject) {
		if ( anotherObject == this) return true;
		if ( anotherObject == null) return false;
		// Comparing exact classes rather than using instanceof keeps equals symmetric when a
		// subclass is compared with a base cell.
		if ( getClass() != anotherObject.getClass()) return false;
		WeightedCell that = ( WeightedCell) anotherObject;
		if ( this.xIndex != that.xIndex) return false;
		if ( this.yIndex != that.yIndex) return false;
		// Because the weights are compared with !=, a NaN weight makes a cell unequal even to a
		// copy, though not to itself, thanks to the identity check above.
		if ( this.weight != that.weight) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Seeded with the class and mixed with the same three fields that equals checks, so equal
		// cells hash alike.
		int result = HashCodeUtil.seed( WeightedCell.class);
		result = HashCodeUtil.hash( result, this.xIndex);
		result = HashCodeUtil.hash( result, this.yIndex);
		result = HashCodeUtil.hash( result, this.weight);
		return result;
	}


	// Initialization ========================

	private final static String[] strings = { decode( ""), decode( ""), decode( "")};

	/**
	 * Decodes a string by xor-ing each character with a repeating five-value key.
	 */
	private static String decode( String encoded) {
		char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++) {
			int key;
			switch ( i % 5) {
				case 0: key = 8; break;
				case 1: key = 89; break;
				case 2: key = 51; break;
				case 3: key = 2; break;
				default: key = 122; break;
			}
			chars[i] = ( char) ( chars[i] ^ key);
		}
		return new String( chars).intern();
	}

}
