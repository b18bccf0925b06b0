/*
 * Forwards every property change it receives to the dialog's updateStatus, so the dialog's labels
 * and spinner follow the bound value.
 */
package de.gardarix.iconbook.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class StatusRefreshListener implements PropertyChangeListener {

    final ActivationDialog dialog;

    StatusRefreshListener(ActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        this.dialog.updateStatus();
    }

}
