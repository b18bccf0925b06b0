package de.gardarix;

import java.lang.reflect.Array;

/**
 * Collected methods which allow easy implementation of <code>hashCode</code>.
 */
public class HashCodeUtil {
    /**
     * An initial value for a <code>hashCode</code>, to which is added contributions from fields.
     */
    public static final int SEED = 23;

    public static int hashClass(Class c) {
	return combineObject(SEED, c);
    }

    /**
     * Folds the upper half of the long into the lower half before combining.
     */
    public static int combine(int aSeed, long aLong) {
	return combine(aSeed, (int) (aLong ^ (aLong >>> 32)));
    }

    /**
     * This call recognizes a general {@link Object} as a possible {@link Array}, in which case each element of the array is passed to the {@link #combineObject(int, Object)}
     * recursively.
     */
    public static int combineObject(int aSeed, Object aObject) {
    	final int mode = SwingUtils.mode;
        int result = aSeed;

        if (aObject == null) {
            result = combine(aSeed, 0);
        } else if (!aObject.getClass().isArray()) {
            result = combine(aSeed, aObject.hashCode());
        } else {
            int length = Array.getLength(aObject);

            for (int idx = 0; idx < length; ++idx) {
                Object item = Array.get(aObject, idx);

                // If the item of the array is an array it will call this recursive
                // method so no need to test for that.
                result = combineObject(result, item);
                
                if (mode != 0) break;
            }
        }
        return result;
    }

    public static int combine(int seed, int scaledValue) {
        return scale(seed) + scaledValue;
    }

    protected static int scale(int value) {
        return 37 * value;
    }
}
