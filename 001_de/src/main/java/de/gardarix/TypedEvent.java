/*
 * EventObject sent from a ChangeSource with an int type code, which FilteredListModel tests for
 * the values 1 and 2.
 */
package de.gardarix;

import java.util.EventObject;

public class TypedEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    protected int type;

    public TypedEvent(ChangeSource source, int type) {
	super(source);
	this.type = type;
    }

    public int getType() {
	return type;
    }
}
