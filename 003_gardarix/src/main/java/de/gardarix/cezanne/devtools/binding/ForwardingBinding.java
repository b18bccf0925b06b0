package de.gardarix.cezanne.devtools.binding;

import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A binding which forwards all calls to the specified target.
 * <p>
 * This introduces an indirection level that can be utilized to build up bindings or to change connections dynamically. 
 *
 * @param <T>	The type of the bean bound
 * 
 */
@CodeGroup("cezanne-devtools")
public class ForwardingBinding<T> implements BeanModel<T>, Binding, PropertyChangeListener {

	/**
	 * The target of the binding.
	 */
	protected BeanModel<T> target;
	
	protected PropertyChangeSupport changeSupport;
	
	public ForwardingBinding() {
		this((BeanModel<T>) null);
		
	}
	
	public ForwardingBinding(BeanModel<T> target) {
		changeSupport = new PropertyChangeSupport(this);
		
		setTarget(target);
	}
	
	public BeanModel<T> getTarget() {
		return target;
	}
	
	public void setTarget(BeanModel<T> target) {
		if (this.target != null) {
			this.target.removePropertyChangeListener(this);
		}
		
		this.target = target;
		
		if (this.target != null) {
			this.target.addPropertyChangeListener(this);
		}
		
		changeSupport.firePropertyChange(null, null, null);
	}
	
	@Override
	public void release() {
		if (target != null) {
			target.removePropertyChangeListener(this);
		}
	}

	@Override
	public T getBean() {
		return target == null ? null : target.getBean();
	}

	@Override
	public void setBean(T bean) {
		if (target != null) {
			target.setBean(bean);
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		changeSupport.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		changeSupport.removePropertyChangeListener(l);
	}

	@Override
	public Object getPropertyValue(String name) {
		return target == null ? null : target.getPropertyValue(name);
	}

	@Override
	public void setPropertyValue(String name, Object value) {
		if (target != null) {
			target.setPropertyValue(name, value);
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		changeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}

}
