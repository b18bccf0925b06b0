/*
 * Forwards property changes from an observed bean into a BeanHolderModel. Every event marks the
 * owner changed. A null property name refreshes all child models, and a named property is relayed
 * to its matching child model if one exists.
 */
package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class BindingPropertyListener implements PropertyChangeListener {

    final BeanHolderModel owner;

    private BindingPropertyListener(BeanHolderModel owner) {
        super();
        this.owner = owner;
    }

    /**
     * The ConstructorMarker argument is ignored; this constructor only delegates to the private
     * one.
     */
    BindingPropertyListener(BeanHolderModel owner, ConstructorMarker marker) {
        this(owner);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        owner.setChanged(true);

        if (evt.getPropertyName() == null) {
            owner.refreshChildModels();
            return;
        }

        BeanPropertyValueModel child = owner.findModel(evt.getPropertyName());

        if (child != null) {
            child.fireValueChange(evt.getOldValue(), evt.getNewValue(), true);
        }
    }
}
