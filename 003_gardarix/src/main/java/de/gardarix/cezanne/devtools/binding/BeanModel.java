package de.gardarix.cezanne.devtools.binding;

import de.gardarix.cezanne.util.DynamicProperties;
import de.gardarix.cezanne.util.PropertyChangeSource;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * A bean model allows access to a bean and its properties.
 *
 * @param <T>	The type of the conatined bean
 * 
 * @see ValueModel
 *
 */
@CodeGroup("cezanne-devtools")
public interface BeanModel<T> extends PropertyChangeSource, DynamicProperties {

	/**
	 * Get the bean wrapped by this model.
	 *
	 * @return	The wrapped bean
	 */
	@ReflectionTarget
	T getBean();
	
	/**
	 * Set a new bean for this model.
	 * <p>
	 * There is no need to notify the attached {@link PropertyChangeListener}s because that is done automatically.
	 *
	 * @param bean	The new bean
	 */
	@ReflectionTarget
	void setBean(T bean);
	
}
