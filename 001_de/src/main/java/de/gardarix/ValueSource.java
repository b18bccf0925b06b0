package de.gardarix;

import com.jgoodies.binding.beans.Observable;

import unnamed.BooleanValueModel;

public interface ValueSource extends Observable {

    public BooleanValueModel getModel();

}
