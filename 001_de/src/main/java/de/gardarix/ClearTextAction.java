/*
 * Action that empties the owner context's search text by setting its value to a new empty string.
 */
package de.gardarix;

import java.awt.event.ActionEvent;

public class ClearTextAction extends BaseAction {
    private static final long serialVersionUID = 1L;

    final ModelContext owner;

    public ClearTextAction(ModelContext owner) {
	super();
	this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
	owner.getSearchText().setValue(new String());
    }
}
