package de.gardarix.cezanne.devtools.binding.connect;

import de.gardarix.cezanne.devtools.binding.BeanPropertyModel;
import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.Reflections;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Shortcut model that connects a bean property with a {@link PropertyChangeListener} instance.
 * 
 * @param <BEAN>
 *            bean type
 * @param <PROPERTY>
 *            property type
 * @see BeanPropertyModel
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ObserverConnector<BEAN, PROPERTY> implements Binding, PropertyChangeListener {

	// ========= DEPENDENCIES

	/**
	 * Bean instance.
	 */
	protected BEAN bean;

	/**
	 * Property name.
	 */
	protected String propertyName;

	/**
	 * Observer.
	 */
	protected PropertyChangeListener observer;

	// ========= INNER STATE

	/**
	 * Lightweight value model for bean access.
	 */
	protected BeanPropertyModel<BEAN, PROPERTY> beanModel;

	// ========= INITIALISATION

	/**
	 * Create and initialise a new instance.
	 * 
	 * @param bean
	 *            bean instance; may not be <code>null</code>
	 * @param propertyName
	 *            property name; may not be <code>null</code>
	 * @param observer
	 *            observer; may not be <code>null</code>
	 */
	@PrivateAPI
	public ObserverConnector(BEAN bean, String propertyName, PropertyChangeListener observer) {
		super();
		this.bean = bean;
		this.propertyName = propertyName;
		this.observer = observer;
		Reflections.addListener(this.bean, this);
	}

	/**
	 * Release this connector from its bean.
	 */
	@Override
	public void release() {
		if (bean != null) {
			Reflections.removeListener(bean, this);
		}
	}

	// ========= EVENT HANDLING

	/**
	 * Simply connect bean and observer.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		if (CezanneStrings.equals(propertyName, pce.getPropertyName())) {
			observer.propertyChange(pce);
		}
	}

	// ========= UPDATING

	/**
	 * Set the current value from the bean to the observer.
	 */
	@PrivateAPI
	public void update() {
		observer.propertyChange(new PropertyChangeEvent(bean, propertyName, null, getModel().getValue()));
	}

	/**
	 * Get or initialise and return the {@link #beanModel}.
	 * 
	 * @return {@link #beanModel}
	 */
	protected BeanPropertyModel<BEAN, PROPERTY> getModel() {
		if (beanModel == null) {
			beanModel = new BeanPropertyModel<BEAN, PROPERTY>(bean, propertyName);
		}
		return beanModel;
	}

}
