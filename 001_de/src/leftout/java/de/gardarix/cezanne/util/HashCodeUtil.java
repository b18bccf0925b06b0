/*
 * Builds hash codes step by step: each append multiplies the running value by 37 and adds the new
 * field's hash. The seed comes from a class, as Position2.hashCode uses it. Int overflow simply
 * wraps around.
 */
package de.gardarix.cezanne.util;

import java.lang.reflect.Array;

public class HashCodeUtil {

    //-------------------------------------------------------------------------------------------------

    protected static int multiply(int hashCode) {
        return (hashCode * 37);
    }
    
    //-------------------------------------------------------------------------------------------------

    public static int hashClass(Class<?> clazz) {
        return appendObject(23, clazz);
    }
    
    public static int appendInt(int hashCode, int val) {
        return multiply(hashCode) + val;
    }

    public static int appendLong(int hashCode, long val) {
        long result = val;
        // XOR folds the high 32 bits into the low ones, so both halves of the long affect the
        // result.
        return multiply(hashCode) + (int) (result ^ (result >>> 32));
    }

    public static int appendDouble(int hashCode, double val) {
        return appendLong(hashCode, Double.doubleToLongBits(val));
    }

    /**
     * Arrays are walked element by element, recursing into nested arrays, so equal contents hash
     * equally. An empty array returns hashCode unchanged, while null contributes 0 after the
     * multiply.
     */
    public static int appendObject(int hashCode, Object val) {
        int result = hashCode;
        
        if (val == null) {
            result = appendInt(hashCode, 0);
        }
        else if (val.getClass().isArray()) {
            int len = Array.getLength(val);
            for (int i = 0; i < len; i++) {
                Object element = Array.get(val, i);
                result = appendObject(result, element);
            } 
        }
        else {
            result = appendInt(hashCode, val.hashCode());
        }
        
        return result;
    }
    
}
