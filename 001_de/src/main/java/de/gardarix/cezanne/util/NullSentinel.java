package de.gardarix.cezanne.util;

public class NullSentinel {

    //-------------------------------------------------------------------------------------------------

    protected static final Object NULL = new Object();

    //-------------------------------------------------------------------------------------------------
    // pmeth 

    /**
     * Replaces <code>null</code> with a sentinel object. The opposite 
     * operation is {@link #sentinelToNull(Object)}.
     */
    public static Object nullToSentinel(Object val) {
        return val == null ? NULL : val;
    }

    /**
     * Replaces the sentinel object with <code>null</code>. The opposite 
     * operation is {@link #nullToSentinel(Object)}.
     */
    public static Object sentinelToNull(Object val) {
        return val == NULL ? null : val;
    }
    
}
