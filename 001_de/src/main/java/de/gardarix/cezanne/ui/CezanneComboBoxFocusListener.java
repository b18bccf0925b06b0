/*
 * Passes focus events on to an optional focus listener and also repaints the combo box of the
 * given CezanneComboBoxUI whenever focus is gained.
 */
package de.gardarix.cezanne.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class CezanneComboBoxFocusListener implements FocusListener {

    /**
     * May be null, in which case both callbacks skip the forwarding and only the repaint on focus
     * gain remains.
     */
    protected FocusListener delegate;

    final CezanneComboBoxUI comboBoxUi;

    public CezanneComboBoxFocusListener(CezanneComboBoxUI comboBoxUi, FocusListener delegate) {
        this.comboBoxUi = comboBoxUi;
        this.delegate = delegate;
    }

    @Override
    public void focusGained(FocusEvent e) {
        if (delegate != null) {
            delegate.focusGained(e);
        }
        comboBoxUi.getComboBox().repaint();
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (delegate != null) {
            delegate.focusLost(e);
        }
    }

}
