package de.gardarix.cezanne.util;

/**
 * An alternative interface for {@link Cloneable}. In contrast to 
 * {@link Cloneable} this interface:
 * <ul>
 * <li>includes a declaration of <code>clone()</code>, allowing to narrow 
 * the return type.
 * <li>avoids the hassle with the mandatory <code>CloneNotSupportedException</code>.
 * </ul>
 */
public interface Copyable<T> extends Cloneable {
    
    T clone();
    
}
