package de.gardarix.cezanne.uidefaults;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * An object stored in the UI defaults that holds a value (and named sub-values) which may depend on the
 * {@link CezanneContext} it is read in. A <code>null</code> property stands for the held value itself.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface ObjectHolder {

	/**
	 * @return A new holder that inherits all values from this one until they are set on it.
	 */
	ObjectHolder createChild();

	/**
	 * @param context
	 *            The context the value is read in, may be <code>null</code>.
	 * @param property
	 *            The name of a sub-value, or <code>null</code> for the held value itself.
	 * @return The value.
	 */
	Object getHeldValue(CezanneContext<?> context, String property);

	/**
	 * @param context
	 *            The context the value is set in, may be <code>null</code>.
	 * @param property
	 *            The name of a sub-value, or <code>null</code> for the held value itself.
	 * @param value
	 *            The new value.
	 */
	void setHeldValue(CezanneContext<?> context, String property, Object value);

}
