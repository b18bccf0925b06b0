/*
 * Holds a value limited to the bounds of a ParameterKey, plus an optional pending value that
 * overrides it in getValue until clearPending is called. Numeric types are clamped against the
 * key's minimum and maximum on every set, and other types pass through unchanged. isDefault
 * compares the effective value with the key's default, using a 0.001 tolerance for Float and
 * Double.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-util")
public class BoundedValue<T> {
    protected ParameterKey<T> range;
    protected T value, pendingValue;
    /**
     * hasPending tells "nothing pending" apart from a pending null; primed becomes true only once
     * the constructor has stored the initial value.
     */
    protected boolean hasPending, primed;
    
    public BoundedValue(final ParameterKey<T> range) {
        this(range, range.getDefaultValue());
    }
    
    public BoundedValue(final ParameterKey<T> range, final T value) {
        this.range = range;
        setValue(value);
        primed = true;
    }
    
    public ParameterKey<T> getRange() {
        return range;
    }
    
    public void setValue(final T value) {
        // A null argument is ignored and the previous value is kept, so with a null default the
        // value starts as null.
        if (value != null) this.value = clamp(value);
    }
    
    public void setPendingValue(final T value) {
        // Once primed, a null argument clears the pending state rather than storing null as
        // pending.
        if (primed && value == null) clearPending();
        else {
            this.pendingValue = clamp(value);
            hasPending = true;
        }
    }
    
    public boolean clearPending() {
        final boolean ret = hasPending;
        hasPending = false;
        pendingValue = null;
        return ret;
    }
    
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected T clamp(T value) {
        // Bounds compare as doubles, and a violated bound replaces the value with the bound object
        // itself; e.g. with min 0 and max 10, 15 becomes 10, -3 becomes 0 and 4 stays.
        if ((value != null) && Number.class.isAssignableFrom(range.getType())) {
            Number num = (Number)value;
            Number min = (Number)range.getMinimum();
            if ((min != null) && (min.doubleValue() > num.doubleValue())) num = min;
            Number max = (Number)range.getMaximum();
            if ((max != null) && (max.doubleValue() < num.doubleValue())) num = max;
            value = (T)num;
        }
        return value;
    }
    
    public T getValue() {
        // These accesses aren't synchronized, but that shouldn't matter much.
        if (hasPending) {
            return pendingValue;
        }
        return value;
    }
    
    public boolean isPending() {
        return hasPending;
    }
    
    public boolean isDefault() {
        return valuesEqual(getValue(), range.getDefaultValue());
    }
    
    protected boolean valuesEqual(final T first, final T second) {
        boolean ret;
        if ((first == null) || (second == null)) ret = CezanneJavaUtil.equals(first, second);
        else {
            final Class<?> type = range.getType();
            if (Float.class.isAssignableFrom(type) || Double.class.isAssignableFrom(type)) {
                // E.g. 1.0004 and 1.0 count as equal, but 1.002 and 1.0 do not.
                ret = Math.abs(((Number)first).doubleValue() - ((Number)second).doubleValue()) < 0.001d;
            } else {
                ret = CezanneJavaUtil.equals(first, second);
            }
        }
        return ret;
    }
    
    @Override
    public String toString() {
        return String.valueOf(getValue());
    }
    
}
