package de.gardarix.cezanne.devtools.binding;

import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A bean holder that passes everything on to another bean holder, which can be exchanged. Changes of the
 * delegate are fired with this holder as the source.
 *
 * @param <T> The type of the bean to hold.
 */
@CodeGroup("cezanne-devtools")
public class DelegatingBeanHolder<T> implements BeanHolder<T>, PropertyChangeListener {

	protected final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	protected BeanHolder<T> delegate;

	public BeanHolder<T> getDelegate() {
		return delegate;
	}

	public void setDelegate(BeanHolder<T> delegate) {
		// The same delegate, by identity, changes nothing and fires no event.
		if (this.delegate == delegate) {
			return;
		}
		// The old bean is read before the switch so that the event carries the values before and
		// after.
		T oldBean = getBean();
		// The listener moves with the delegate, so the old delegate's changes no longer reach this
		// holder's listeners.
		if (this.delegate != null) {
			this.delegate.removePropertyChangeListener(this);
		}
		this.delegate = delegate;
		if (delegate != null) {
			delegate.addPropertyChangeListener(this);
		}
		// A null property name means that any property may have changed. No event is fired when
		// the old and new beans are equal and non-null.
		changeSupport.firePropertyChange(null, oldBean, getBean());
	}

	@Override
	public T getBean() {
		return delegate == null ? null : delegate.getBean();
	}

	@Override
	public void setBean(T bean) {
		// Without a delegate, the bean is dropped.
		if (delegate != null) {
			delegate.setBean(bean);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The event is fired again with this holder as the source. Equal non-null values are not
		// passed on.
		changeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}
}
