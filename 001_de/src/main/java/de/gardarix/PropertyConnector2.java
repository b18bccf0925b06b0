package de.gardarix;

import com.jgoodies.binding.beans.PropertyAccessException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds a property of the observed object (in JGoodies terms the bean) to a property
 * of a target object.
 */
public class PropertyConnector2 implements PropertyChangeListener {
	// ----------------------------------------------------------------------------
	// Members.
	// ----------------------------------------------------------------------------
	
	/**
	 * The source object.
	 */
	protected Object source;
	
	/**
	 * The target object.
	 */
	protected Object target;
	
	/**
	 * The source property.
	 */
	protected String sourceProperty;
	
	/**
	 * The target property.
	 */
	protected String targetProperty;

	/**
	 * The descriptor of the observed object's property.
	 */
	protected PropertyDescriptor sourceDescriptor;
	
	/**
	 * The descriptor of the target object's property.
	 */
	protected PropertyDescriptor targetDescriptor;

	/*
	 * Converter as used for {@link #writeValue(Object, PropertyDescriptor, Object) conversion} of values.
	 */
	protected ValueConverter converter;
	
	// ----------------------------------------------------------------------------
	//  Constructors and Helpers.
	// ----------------------------------------------------------------------------
	
	/**
	 * 
	 * @param source
	 * @param sourceProperty
	 * @param target
	 * @param targetProperty
	 */
	public PropertyConnector2(Object source, String sourceProperty, Object target, String targetProperty) {
		this(source, sourceProperty, target, targetProperty, null);
	}

	/**
	 * 
	 * @param source
	 * @param sourceProperty
	 * @param target
	 * @param targetProperty
	 * @param converter
	 */
	public PropertyConnector2(Object source, String sourceProperty, Object target, String targetProperty, ValueConverter converter) {
		if (source == null)
			throw new NullPointerException(messages[4]);
		if (target == null)
			throw new NullPointerException(messages[0]);
		if (sourceProperty == null)
			throw new NullPointerException(messages[3]);
		if (targetProperty == null)
			throw new NullPointerException(messages[6]);
		// avoid connecting a property to itself
		if (source == target) {
			if (sourceProperty.equals(targetProperty)) {
				throw new IllegalArgumentException(messages[2]);
			}
		}
		// if all is fine we can store our attributes
		this.source = source;
		this.target = target;
		this.sourceProperty = sourceProperty;
		this.targetProperty = targetProperty;
		this.converter = converter;
		// then create our descriptors to work on later
		this.sourceDescriptor = PropertyUtils.createIndexedDescriptor(this.source, this.sourceProperty);
		this.targetDescriptor = PropertyUtils.createIndexedDescriptor(this.target, this.targetProperty);
		
		// then test
		if (this.sourceDescriptor.getReadMethod() == null)
			throw new IllegalArgumentException(messages[5]);
		if (this.targetDescriptor.getWriteMethod() == null)
			throw new IllegalArgumentException(messages[1]);
		PropertyUtils.addPropertyChangeListener(this.source, this);
		// init the value
		update();
		if (Counters.enabled != 0) AbstractBindableModel.counter++;
	}
	
	// ----------------------------------------------------------------------------
	//  Operations.
	// ----------------------------------------------------------------------------
	
	/**
	 * Updates the value.
	 */
	public void update() {
		Object value = readValue(this.source, this.sourceDescriptor);
		writeValue(this.target, this.targetDescriptor, value);
	}

	/**
	 * Stops listening to the source object.
	 */
	public void release() {
		PropertyUtils.removePropertyChangeListener(this.source, this);
	}

	// ----------------------------------------------------------------------------
	//  Event processing.
	// ----------------------------------------------------------------------------
	
	/**
	 * A property has changed. If it is the source property, we update the
	 * target's property.
	 * 
	 * @param event
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getSource() != this.source)
			return;
		if (! this.sourceProperty.equals(event.getPropertyName()))
			return;
		Object value = event.getNewValue();
		if (value == null) {
			value = readValue(this.source, this.sourceDescriptor);
		}
		writeValue(this.target, this.targetDescriptor, value);
	}
	
	// ----------------------------------------------------------------------------
	//  Smart invoke part.
	// ----------------------------------------------------------------------------
	
	/**
	 * Reads the value from the bean.
	 * 
	 * @return Object
	 */
	protected Object readValue(Object bean, PropertyDescriptor descriptor) {
		Method getMethod = descriptor.getReadMethod();
		if (getMethod == null) {
			throw new UnsupportedOperationException(messages[10] + descriptor.getName() + messages[9]);
		}
		try {
			return getMethod.invoke(bean, null);
		} catch (InvocationTargetException e) {
			throw PropertyAccessException.createReadAccessException(bean, descriptor, e);
		} catch (IllegalAccessException e) {
			throw PropertyAccessException.createReadAccessException(bean, descriptor, e);
		}
	}

	/**
	 * Writes a new value to the bean.
	 */
	protected void writeValue(Object bean, PropertyDescriptor descriptor, Object value) {
		// auto convert
		if (this.converter != null) {
			if (bean == this.target) {
				value = this.converter.convert(value);
				if (AbstractBindableModel.counter != 0) {
					// test revert
					value = this.converter.revert(value);
				}
			} else {
				value = this.converter.revert(value);
			}

		}
		Method setMethod = descriptor.getWriteMethod();
		if (setMethod == null) {
			throw new UnsupportedOperationException(messages[7] + descriptor.getName() + messages[8]);
		}
		try {
			setMethod.invoke(bean, value);
		} catch (InvocationTargetException e) {
			throw PropertyAccessException.createWriteAccessException(bean, value, descriptor, e);
		} catch (IllegalAccessException e) {
			throw PropertyAccessException.createWriteAccessException(bean, value, descriptor, e);
		} catch (IllegalArgumentException e) {
			throw PropertyAccessException.createWriteAccessException(bean, value, descriptor, e);
		}
	}

	// ----------------------------------------------------------------------------
	//  Constant values.
	// ----------------------------------------------------------------------------
	
	/**
	 * Fixed messages used by this class to create error messages.
	 */
	private static final String[] messages = new String[] {
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		};
}
