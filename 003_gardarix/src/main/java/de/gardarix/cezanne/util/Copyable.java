package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

/**
 * All instances of type {@link Copyable} support the method {@link #clone()}; T is the type of the copy.
 */
@CodeGroup("cezanne-util")
public interface Copyable<T> extends Cloneable {

	/**
	 * Creates and returns a copy of this object.
	 *
	 * <p>The following requirements should be met in general:</p>
	 * <ul>
	 * <li>
	 * {@code ((Object) x) != this.clone()}
	 * </li><!-- -->
	 * <li>
	 * {@code this.clone().getClass() == this.getClass()}
	 * </li><!-- -->
	 * <li>
	 * {@code this.clone().equals(this) == true}
	 * </li><!-- -->
	 * </ul>
	 *
	 * Furthermore, {@link Object#equals(Object)} and {@link Object#hashCode()} should be implemented appropriately.
	 *
	 * @return a {@link #clone} of the instance
	 */
	public Object clone();

}
