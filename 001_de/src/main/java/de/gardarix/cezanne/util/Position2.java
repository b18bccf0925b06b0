/*
 * Models a position that is either absolute or a signed offset, and combines two positions with
 * transform. An absolute argument replaces the result, an absolute receiver absorbs the argument's
 * offset, and two offsets add up. Every branch returns a new instance, except a null argument,
 * which returns the receiver. equals and hashCode both use the same three fields, mode and both
 * values, so instances work as map keys. toString labels the fields with decoded string constants.
 */
package de.gardarix.cezanne.util;

import java.io.Serializable;

public class Position2 implements Serializable, Transformer<Position2>, Coordinate {

    //-------------------------------------------------------------------------------------------------

    public Position2(int val) {
        // Only absoluteValue is set; relativeValue stays 0.
        this.absoluteValue = val;
        this.mode = PositionMode.ABSOLUTE;
    }
    
    public Position2(int val, PositionMode mode) {
        this.relativeValue = val;
        this.mode = mode;
        // Without a mode, the sign picks one: -4 gives DECREASE, while 0 or 7 give INCREASE. The
        // stored value keeps its sign either way, and absoluteValue stays 0.
        if (this.mode == null) {
            this.mode = this.relativeValue < 0 ? PositionMode.DECREASE : PositionMode.INCREASE;
        }
    }

    //-------------------------------------------------------------------------------------------------
    // class val

    private static final long serialVersionUID = 1L;

    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode(""),
    };

    /**
     * Reverses the XOR scrambling of the string constants.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            // XORs each character with one of five keys chosen by its position modulo 5.
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }

    //-------------------------------------------------------------------------------------------------
    // pval

    protected int relativeValue;
    protected int absoluteValue;
    protected PositionMode mode;

    //-------------------------------------------------------------------------------------------------
    // property access

    public int getAbsoluteValue() {
        return this.absoluteValue;
    }
    
    public int getRelativeValue() {
        return this.relativeValue;
    }
    
    public PositionMode getMode() {
        return this.mode;
    }
    
    // --------------------------------------------------------------------------------------------------
    // Transformer<Position2>

    /**
     * Applies the given <code>otherPosition</code> to this 
     * <code>Position2</code>. The general rule is that the value of 
     * <code>otherPosition</code> is adds to this position. The following 
     * special cases are handled:
     * <ul>
     * <li>If <code>otherPosition</code> is absolute, the value is overwritten
     * <li>If this position is absolute, this position is kept and the value of
     * <code>otherPosition</code> is added.
     * </ul> 
     */
    public Position2 transform(Position2 otherPosition) {
        if (otherPosition == null) {
            return this;
        }
        
        // An absolute argument wins whatever this position is: absolute 10 transformed by absolute
        // 3 yields absolute 3.
        if (otherPosition.mode == PositionMode.ABSOLUTE) {
            return new Position2(otherPosition.absoluteValue);
        }
        else if (this.mode == PositionMode.ABSOLUTE) {
            // The argument's relativeValue is signed, so absolute 10 with an offset of -3 gives
            // absolute 7.
            return new Position2(this.absoluteValue + otherPosition.relativeValue);
        }
        else {
            // Two offsets add, and the null mode re-derives the direction from the sum: INCREASE 5
            // plus DECREASE -8 gives -3 with mode DECREASE.
            return new Position2(this.relativeValue + otherPosition.relativeValue, null);
        }
    }

    // --------------------------------------------------------------------------------------------------
    // eql / hc / front
    
    @Override
    public boolean equals(Object otherObject) {
        if (otherObject == this) {
            return true;
        }
        if (!(otherObject instanceof Position2)) {
            return false;
        }
        
        Position2 other = (Position2) otherObject;
        
        if (this.mode != other.mode) {
            return false;
        }
        if (this.absoluteValue != other.absoluteValue) {
            return false;
        }
        if (this.relativeValue != other.relativeValue) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public int hashCode() {
        // Seeds with the class hash, then folds in the same three fields that equals compares, so
        // equal objects get equal hash codes.
        int result = HashCodeUtil.hashClass(Position2.class);
        result = HashCodeUtil.appendObject(result, this.mode);
        result = HashCodeUtil.appendInt(result, this.absoluteValue);
        return HashCodeUtil.appendInt(result, this.relativeValue);
    }
    
    @Override
    public String toString() {
        return createStringBuilder().toString();
    }
    
    protected DescriptionBuilder createStringBuilder() {
        DescriptionBuilder result = new DescriptionBuilder(this);
        // The labels come from the decoded constants, so their indices must stay matched to mode,
        // absoluteValue and relativeValue.
        result.append(STRINGS[1], mode);
        result.append(STRINGS[0], absoluteValue);
        result.append(STRINGS[2], relativeValue); 
        return result;
    }


}
