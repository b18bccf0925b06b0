package com.jgoodies.binding.value;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Can be used to intercept changes of a wrapped subject value model.
 * Subclasses must provide the actual policy that decides, which changes
 * are allowed and which are vetoed, by implementing
 * the abstract method #proposedChange(Object, Object).
 */
public abstract class AbstractVetoableValueModel extends AbstractValueModel {

    private final ValueModel subject;


    protected AbstractVetoableValueModel(ValueModel subject) {
        this.subject = subject;
        this.subject.addValueChangeListener(new SubjectValueChangeHandler());
    }


    // Abstract Methods *******************************************************

    /**
     * Returns whether to perform the changes, i.e. to set the new value,
     * or whether to veto.
     *
     * @param currentValue the subject's current value
     * @param newValue the proposed new subject value
     * @return <code>true</code> to allow to set the new value,
     *     <code>false</code> to veto.
     */
    public abstract boolean proposedChange(Object currentValue, Object newValue);


    // ValueModel Implementation **********************************************

    public final Object getValue() {
        return subject.getValue();
    }


    /**
     * Implementation detail:
     * The value is firstly checked whether it changes.
     * If so, the abstract method #proposedChange(Object, Object) is invoked.
     * If it allows the change to happen, it is delegated to the subject.
     *
     * @param newValue  the new value to set
     */
    public final void setValue(Object newValue) {
        Object oldValue = getValue();
        if (oldValue == newValue) {
            return;
        }
        if (proposedChange(oldValue, newValue)) {
            subject.setValue(newValue);
        }
    }


    // Event Handling *********************************************************

    /**
     * Fires a value change whenever the wrapped subject value changes.
     */
    private class SubjectValueChangeHandler implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            fireValueChange(evt.getOldValue(), evt.getNewValue(), true);
        }

    }

}
