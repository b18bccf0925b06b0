package de.gardarix.cezanne.util;

/**
 * A function <code>f</code> which may be applied to a value <code>v</code>, 
 * resulting in a new value <code>f(v)</code>. The new value has always the 
 * same type as the initial value. 
 */

public interface Transformer<T> {

    T transform(T val);
    
}
