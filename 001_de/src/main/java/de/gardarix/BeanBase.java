package de.gardarix;

import com.jgoodies.binding.beans.Observable;

import java.beans.PropertyChangeListener;

@SuppressWarnings("serial")
public abstract class BeanBase extends DebugConfig implements Observable {
    public static int breakFlag;

    public static int counter;

    @Override
    protected ChangeSupport createDelegate() {
	return new ListDataSupport(this);
    }

    protected ListDataSupport getBindingModel() {
	return (ListDataSupport) getDelegate();
    }

    /**
     * Adds a PropertyChangeListener to the listener list.
     * 
     * @param listener
     *            the PropertyChangeListener to be added
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
	getDelegate().addListener(listener);
    }

    /**
     * Removes a PropertyChangeListener from the listener list.
     * 
     * @param listener
     *            the PropertyChangeListener to be removed
     */
    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
	getDelegate().removeListener(listener);
    }

    public void addListener(java.util.EventListener listener) {
        getDelegate().addListener(listener);
    }

    public void removeListener(java.util.EventListener listener) {
        getDelegate().removeListener(listener);
    }
}
