/*
 * On any property change, restyles the text field through ActionRegistry: popupStyle when the
 * owner's source reports mode 2, and dialogStyle otherwise.
 */
package de.gardarix;

import java.beans.PropertyChangeEvent;

class ModeChangeHandler extends NoOpPropertyChangeListener {

    final ModelContext owner;
    final TextFieldWithButton target;
    final FieldToolBar parent;

    ModeChangeHandler(final FieldToolBar parent, final ModelContext owner, final TextFieldWithButton target) {
        this.parent = parent;
        this.owner = owner;
        this.target = target;
    }

    public void propertyChange(final PropertyChangeEvent evt) {
        if (owner.getSource().getMode() == 2) {
            ActionRegistry.getInstance().apply(target, Styles.popupStyle);
            // With FieldToolBar.trace set, mode 2 also falls through, so dialogStyle is applied
            // after popupStyle.
            if (!FieldToolBar.trace) {
                return;
            }
        }
        ActionRegistry.getInstance().apply(target, Styles.dialogStyle);
    }
}
