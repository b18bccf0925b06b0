package de.gardarix.cezanne.devtools.binding;

import de.gardarix.cezanne.util.PropertyAccessor;
import de.gardarix.cezanne.util.ReflectionHelper;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This binding is a ValueModel that wraps a property of a bean.
 * Whenever the bean reports a change of the property, the listeners
 * of this binding's value are notified. If the value is set through
 * this binding, it is written to the bean's property and the listeners
 * of this binding are notified about the new value.
 *
 * @param <BEAN>
 *            The type of the bean that this BeanBinding wraps.
 * @param <PROPERTY>
 *            The type of the property.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class BeanPropertyModel<BEAN, PROPERTY> extends ValueHolder<PROPERTY> implements Binding, PropertyChangeListener {
	// The bean that is wrapped by this binding.
protected BEAN bean;

	// The name of the property under binding.
	protected String propertyName;

	// the accessor used to read and write the property
	protected PropertyAccessor<BEAN, PROPERTY> accessor;

	// A flag that indicates that this binding is currently
	// updating the property of it's wrapped bean.
	protected boolean updating;

	// Set once a value has been written through this binding.
	protected boolean valueLoaded;

	// Encoded string constants used in error messages.
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	/**
	 * Creates a new binding for the given bean and property. This ensures
	 * that changes that are applied to either bean or binding are reflected
	 * in the other.
	 *
	 * @param bean
	 *            The bean to bind onto.
	 * @param propertyName
	 *            The name of the property of <code>bean</code> to bind onto.
	 * @throws IllegalArgumentException
	 *             Thrown if this binding cannot be registered as property
	 *             change listener at <code>bean</code>.
	 */
	@PrivateAPI
	public BeanPropertyModel(BEAN bean, String propertyName) {
		this(bean, propertyName, true);
	}

	/**
	 * Creates a new binding for the given bean and property. This ensures
	 * that changes that are applied to either bean or binding are reflected
	 * in the other.
	 *
	 * @param bean
	 *            The bean to bind onto.
	 * @param propertyName
	 *            The name of the property of <code>bean</code> to bind onto.
	 * @param observeBean
	 *            If set to <code>true</code> this binding registers itself
	 *            at the bean. Otherwise the bean will not notify this binding
	 *            of changed properties.
	 * @throws IllegalArgumentException
	 *             Thrown if <code>observeBean</code> is set and this binding
	 *             cannot be registered as property change listener at
	 *             <code>bean</code>.
	 */
	@PrivateAPI
	public BeanPropertyModel(BEAN bean, String propertyName, boolean observeBean) {
		super();

		this.bean = bean;
		this.propertyName = propertyName;

		// initialize the accessor
		accessor = PropertyAccessor.forObject(this.bean, this.propertyName);

		if (observeBean) {
			try {
				// register to the bean to receive property change events
				if (!ReflectionHelper
						.addPropertyListener(this.bean, this)) {
					// no PropertyChangeSupport access.. something went wrong!
					throw new IllegalArgumentException(
							STRINGS[1] + this.propertyName + STRINGS[0] + this.bean + STRINGS[2]);
				}
			} catch (IllegalArgumentException e) {
				throw e;
			}

			// request the initial value
			loadValue(false);
		}
	}

	/**
	 * Releases the reference to the bean from this binding. This method
	 * should be called whenever this binding is no longer used, to enable
	 * garbage collection to free it's resources.
	 */
	@Override
	public void release() {
		try {
			if (bean != null) {
				// make sure to unregister as property listener
				ReflectionHelper.removePropertyListener(bean, this);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}

	/**
	 * Receives property change events from the bean and applies them onto
	 * this binding's value.
	 *
	 * @param pce
	 *            Describes the property change.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		try {
			// If the event is caused by this binding (or if the event was
			// not created by our wrapped bean, we must not overwrite the
			// new value (that would cause infinite recursions that will
			// overflow your stack in no time) even if this is only a
			// potential change event.
			if (updating || pce.getSource() != bean) {
				return;
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}

		String propertyName = pce.getPropertyName();

		try {
			if ((propertyName != null && !propertyName.equals(this.propertyName))) {
				// This event is a _specific_ event for another property
				return;
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}

		// notify all listeners of this ValueHolder (with current value
		// for the oldValue parameter of the change event)
		loadValue(true);
	}

	/**
	 * Loads the current value from the (wrapped) bean and eventually
	 * notifies all listeners.
	 *
	 * @param notify notifies all listeners if set to <code>true</code>
	 */
	protected void loadValue(boolean notify) {
		PROPERTY loaded = accessor.getProperty(bean);

		try {
			if (notify) {
				super.setValue(loaded);
				return;
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}

		value = loaded;
	}

	/**
	 * Returns the current value of this binding's wrapped bean's property.
	 * As long as no value has been set through this binding, the value is
	 * read from the bean on each call.
	 * 
	 * @return the current value of the bound bean's property.
	 */
	@Override
	public PROPERTY getValue() {
		try {
			if (!valueLoaded) {
				loadValue(false);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		return super.getValue();
	}

	/**
	 * Sets the value of the property at this binding's bean. This leads to
	 * all listeners of this binding getting notified.
	 *
	 * @param newValue
	 *            The new value of this binding's bean's property.
	 */
	@Override
	public void setValue(PROPERTY newValue) {
		try {
			updating = true;
			accessor.setProperty(bean, newValue);
		} finally {
			updating = false;
		}

		super.setValue(newValue);

		valueLoaded = true;
	}

	// Decodes an encoded string constant.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 124;
				break;
			case 1:
				key = 7;
				break;
			case 2:
				key = 41;
				break;
			case 3:
				key = 12;
				break;
			default:
				key = 83;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
