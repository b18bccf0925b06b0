package de.gardarix;

import com.jgoodies.binding.beans.BeanUtils;
import com.jgoodies.binding.value.AbstractValueModel;

import java.beans.PropertyDescriptor;

/**
 * Like PropertyAdapter, but caches the property descriptor and looks it up
 * again only when the class of the bean changes.
 * 
 */
public class BeanPropertyValueModel extends AbstractValueModel {
	
	/**
	 * The name of the bean property that may read or be written.
	 */
	private final String propertyName;
	
	/** Optionally the name of the getter method to be used. */
	final String getterName;
	
	/** Optionally the name of the setter method to be used. */
	final String setterName;
	
	/** Holds the {@link #beanClass}' property descriptor. */
	private PropertyDescriptor descriptor;
	
	/** The class of the current bean model. */
	private Class beanClass;
	
	/** The enclosing content model, the bean owner. */
	final BeanHolderModel owner;
	

	private BeanPropertyValueModel(BeanHolderModel owner,
			String propertyName,
			String getterName,
			String setterName) {
		this.owner        = owner;
		this.propertyName = propertyName;
		this.getterName   = getterName;
		this.setterName   = setterName;
		Object bean       = owner.getBean();
		if (bean != null) getDescriptor(bean); // force 1st execution
	}

	/** Package-visible entry to the private constructor. */
	BeanPropertyValueModel(BeanHolderModel owner,
			String propertyName,
			String getterName,
			String setterName,
			ConstructorToken token) {
		this(owner, propertyName, getterName, setterName);
	}
	
	public Object getValue() {
		Object bean = owner.getBean();
		return bean == null ? null : BeanHolderModel.readProperty(owner, bean, getDescriptor(bean));
	}
	
	public void setValue(Object newValue) {
		Object bean = owner.getBean();
		if (bean != null) {
			BeanHolderModel.writeProperty(owner, bean, getDescriptor(bean), newValue);
		}
	}
	
	/**
	 * Returns the property descriptor, looking it up again when the
	 * class of the bean differs from the cached one.
	 */
	private PropertyDescriptor getDescriptor(Object newBean) {
		if (descriptor == null || newBean.getClass() != beanClass) {
			descriptor = BeanUtils.getPropertyDescriptor(newBean.getClass(),
					propertyName, getterName, setterName);
			beanClass  = newBean.getClass();
		}
		return descriptor;
	}
	

	void propagateChange(Object bean) {
		Object newValue;
		
		if (bean == null) {
			newValue = null;
		} else {
			PropertyDescriptor d = getDescriptor(bean);
			newValue = null == d.getReadMethod() ? null
					: BeanHolderModel.readProperty(owner, bean, d);
		}
		fireValueChange(null, newValue);
	}


	void fireChange(Object oldBean, Object newBean) {
		Object oldValue;
		Object newValue;
		
		if (oldBean == null) {
			oldValue = null;
		} else {
			PropertyDescriptor d = getDescriptor(oldBean);
			oldValue = null == d.getReadMethod() ? null
					: BeanHolderModel.readProperty(owner, oldBean, d);
		}
		if (newBean == null) {
			newValue = null;
		} else {
			PropertyDescriptor d = getDescriptor(newBean);
			newValue = null == d.getReadMethod() ? null
					: BeanHolderModel.readProperty(owner, newBean, d);
		}
		if (oldValue != null || newValue != null) {
			fireValueChange(oldValue, newValue, true);
		}
	}
}
