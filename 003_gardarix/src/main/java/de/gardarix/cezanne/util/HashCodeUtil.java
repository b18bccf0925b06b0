package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.lang.reflect.Array;

/**
 * The utility class {@link HashCodeUtil} generates hash codes from arguments.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class HashCodeUtil {

    /**
     * Creates a seeded hash value using the given {@link Class type}.
     *
     * @param clazz the type to use to seed the hash code
     */
    @PrivateAPI
    public static int seed(final Class<?> clazz) {
        return HashCodeUtil.hash(23, clazz);
    }


    /**
     * Creates a hash value for the boolean primitive {@literal aBoolean}.
     *
     * @param aSeed the hash to extend
     * @param aBoolean the {@link Boolean#booleanValue() boolean value} to include in the hash code
     */
    @PrivateAPI
    public static int hash(final int aSeed, final boolean aBoolean) {
        return HashCodeUtil.scale(aSeed) + Boolean.valueOf(aBoolean)
                                                  .hashCode();
    }


    /**
     * Creates a hash value for the byte primitive {@literal aByte}.
     *
     * @param aSeed the hash to extend
     * @param aByte the {@link Byte#byteValue() byte value} to include in the hash code
     */
    @PrivateAPI
    public static int hash(final int aSeed, final byte aByte) {
        return HashCodeUtil.scale(aSeed) + (int) aByte;
    }

    /**
     * Creates a hash value for the char primitive {@literal aChar}.
     *
     * @param aSeed the hash to extend
     * @param aChar the {@link Character} to include in the hash code
     */
    @PrivateAPI
    public static int hash(final int aSeed, final char aChar) {
        return HashCodeUtil.scale(aSeed) + (int) aChar;
    }


    /**
     * Creates a hash value for the short primitive {@literal aShort}.
     *
     * @param aSeed   the hash to extend
     * @param aShort  the {@link Short#shortValue() short value} to include in the hash code
     */
    @PrivateAPI
    public static int hash(final int aSeed, final short aShort) {
        return HashCodeUtil.scale(aSeed) + (int) aShort;
    }


    /**
     * Creates a hash value for the int primitive {@literal anInteger}.
     *
     * @param aSeed    the hash to extend
     * @param anInteger the {@link Integer#intValue() integer value} to include in the hash code
     */
    @PrivateAPI
    public static int hash(final int aSeed, final int anInteger) {
        return HashCodeUtil.scale(aSeed) + anInteger;
    }


    /**
     * Creates a hash value for the long primitive {@literal aLong}.
     *
     * @param aSeed the hash to extend
     * @param aLong the {@link Long#longValue() long value} to include in the hash code
     */
    @PrivateAPI
    public static int hash(final int aSeed, final long aLong) {
        return HashCodeUtil.scale(aSeed) + (int) (aLong ^ (aLong >>> 32));
    }


    /**
     * Creates a hash value for the float primitive {@literal aFloat}.
     *
     * @param aSeed  the hash to extend
     * @param aFloat the {@link Float#floatValue() float value} to include in the hash code
     */
    @PrivateAPI
    public static int hash(final int aSeed, final float aFloat) {
        return HashCodeUtil.scale(aSeed) + Float.floatToIntBits(aFloat);
    }


    /**
     * Creates a hash value for the double primitive {@literal aDouble}.
     *
     * @param aSeed   the hash to extend
     * @param aDouble the {@link Double#doubleValue() double value} to include in the hash code
     */
    @PrivateAPI
    public static int hash(final int aSeed, final double aDouble) {
        return HashCodeUtil.hash(aSeed, Double.doubleToLongBits(aDouble));
    }


    /**
     * Creates a hash value for the given {@link Object}.
     * If given object is an array, the hash will be computed over its components.
     * Arrays of arrays are also supported because the method is called recursively if necessary.
     *
     * @param aSeed the hash to extend
     * @param anObject the {@link Object} to include in the hash code
     */
    @PrivateAPI
    public static int hash(int aSeed, final Object anObject) {
        if (anObject == null) {
            aSeed = HashCodeUtil.hash(aSeed, 0);
        } else if (anObject.getClass()
                           .isArray()) {
            final int length = Array.getLength(anObject);
            for (int idx = 0; idx < length; ++idx) {
                aSeed = HashCodeUtil.hash(aSeed, Array.get(anObject, idx));
            }

            return aSeed;
        } else {
            final int nonnullObjectHashCode = anObject.hashCode();
			aSeed = HashCodeUtil.hash(aSeed, nonnullObjectHashCode);
        }

        return aSeed;
    }


    /**
     * Scales the partial hash {@literal aSeed} by the odd prime multiplier 37.
     *
     * @param aSeed The partial hash code to be scaled
     *
     * @return New hash code for method chaining
     */
    protected static int scale(final int aSeed) {
        return 37 * aSeed;
    }


    public static int hashClass(final Class<?> clazz) {
        return seed(clazz);
    }

    public static int appendInt(final int aSeed, final int anInteger) {
        return hash(aSeed, anInteger);
    }

    public static int appendDouble(final int aSeed, final double aDouble) {
        return hash(aSeed, aDouble);
    }

    public static int appendObject(final int aSeed, final Object anObject) {
        return hash(aSeed, anObject);
    }
}
