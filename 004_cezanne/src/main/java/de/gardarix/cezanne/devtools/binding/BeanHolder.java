package de.gardarix.cezanne.devtools.binding;

import de.gardarix.cezanne.util.BeanHolderBase;
import de.gardarix.cezanne.util.PropertyChangeSource;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Holds a bean of the type <T>.
 *
 * @param <T> The type of the bean to hold.
 */
@CodeGroup("cezanne-devtools")
public interface BeanHolder<T> extends PropertyChangeSource, BeanHolderBase {
	/**
	 * Returns the bean that is currently held in this
	 * holder.
	 *
	 * @return The bean held by this holder.
	 */
	@ReflectionTarget
	T getBean();

	/**
	 * Sets the given bean to be held in this holder.
	 * 
	 * @param bean the new bean to set within this holder
	 */
	@ReflectionTarget
	void setBean(T bean);
}
