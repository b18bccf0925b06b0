/*
 * Exposes the bean held by a ValueModel as a BeanModel, reading and writing its properties by name
 * through BeanProperty accessors. It listens to the model and, through Reflections, to the current
 * bean. When the model's value changes it moves that bean listener from the old value to the new
 * one and fires a change with a null name. Events coming from the bean itself are re-fired with
 * their own name and values.
 */
package de.gardarix.cezanne.devtools.binding;

import de.gardarix.cezanne.util.BeanProperty;
import de.gardarix.cezanne.util.Reflections;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

@CodeGroup("cezanne-devtools")
public class ValueBinding<T> implements BeanModel<T>, Binding, PropertyChangeListener {

	protected ValueModel<T> model;

	protected PropertyChangeSupport changeSupport;
	
	public ValueBinding() {
		this((T) null);
	}
	
	public ValueBinding(T bean) {
		this(new ValueHolder<T>(bean));
	}

	public ValueBinding(ValueModel<T> model) {
		this.model = model;
		this.model.addPropertyChangeListener(this);
		
		this.changeSupport = new PropertyChangeSupport(this);
		
		// This synthetic event with a null old value attaches the listener to the initial bean. It
		// has to come after changeSupport is created, because propertyChange fires through it.
		propertyChange(new PropertyChangeEvent(this.model, null, null, null));
	}
	
	public ValueModel<T> getModel() {
		return model;
	}
	
	public void release() {
		T value = getBean();
		if (value != null) {
			Reflections.removeListener(value, this);
		}
	}
	
	public T getBean() {
		return model.getValue();
	}
	
	public void setBean(T bean) {
		model.setValue(bean);
	}
	
	public void addPropertyChangeListener(PropertyChangeListener l) {
		changeSupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		changeSupport.removePropertyChangeListener(l);
	}

	public Object getPropertyValue(String name) {
		T bean;
		BeanProperty<T, Object> accessor;
		
		bean = getBean();
		if (bean == null) {
			return null;
		}
		
		accessor = accessorFor(bean, name);
		
		return accessor.getValue(bean);
	}
	
	public void setPropertyValue(String name, Object value) {
		T bean;
		BeanProperty<T, Object> accessor;
		
		bean = getBean();
		if (bean == null) {
			return;
		}
		
		accessor = accessorFor(bean, name);
		accessor.setValue(bean, value);
	}

	@SuppressWarnings("unchecked")
	protected BeanProperty<T, Object> accessorFor(T bean, String name) {
		return (BeanProperty<T, Object>)BeanProperty.forBean(bean, name);
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		Object source;
		
		source = evt.getSource();
		
		if (source == model) {
			// The old bean is taken from the event, since getBean() already returns the new value
			// at this point.
			if (evt.getOldValue() != null) {
				Reflections.removeListener(evt.getOldValue(), this);
			}
			if (getBean() != null) {
				Reflections.addListener(getBean(), this);
			}
			// All-null arguments still reach listeners, because PropertyChangeSupport only drops
			// events whose old and new values are equal and non-null.
			changeSupport.firePropertyChange(null, null, null);
		}
		else if (source == getBean()) {
			changeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
		}
	}

}
