package de.gardarix;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A value model that reads and writes the value of another value model, the
 * delegate, which can be exchanged. Without a delegate its value is
 * <code>null</code>.
 */
public class DelegatingValueModel extends AbstractValueModel {

    private static final long serialVersionUID = 1L;

    /** Number of value changes seen by the listeners of this kind. */
    public static int eventCount;

    protected ValueModel delegate;

    protected final PropertyChangeListener forwarder = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            fireValueChange(evt.getOldValue(), evt.getNewValue());
        }
    };

    public DelegatingValueModel() {
        this(null);
    }

    public DelegatingValueModel(ValueModel delegate) {
        // The forwarder already exists here, as field initializers run before the constructor
        // body.
        setDelegate(delegate);
    }

    public ValueModel getDelegate() {
        return delegate;
    }

    public void setDelegate(ValueModel newDelegate) {
        // Read before the switch, so listeners see the old delegate's value change to the new
        // one's, e.g. "a" to null when the delegate is removed.
        Object oldValue = getValue();
        if (delegate != null) {
            // Unhooking the forwarder stops the old delegate from firing through this model.
            delegate.removeValueChangeListener(forwarder);
        }
        delegate = newDelegate;
        if (delegate != null) {
            delegate.addValueChangeListener(forwarder);
        }
        fireValueChange(oldValue, getValue());
    }

    @Override
    public Object getValue() {
        return delegate == null ? null : delegate.getValue();
    }

    @Override
    public void setValue(Object newValue) {
        // Without a delegate the value is dropped.
        if (delegate != null) {
            delegate.setValue(newValue);
        }
    }
}
