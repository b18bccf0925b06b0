package de.gardarix;

import com.jgoodies.binding.beans.Observable;

import unnamed.BooleanValueModel;

public interface ValueSource extends Observable {

    public BooleanValueModel getModel();


    /**
     * Registers a listener for the change events of this source; sources without
     * event support ignore it.
     */
    default void addListener(java.util.EventListener listener) {
    }

    default void removeListener(java.util.EventListener listener) {
    }
}
