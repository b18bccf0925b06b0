package de.gardarix.iconbook.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextArea;

/**
 * Focuses the text area and selects its content when the observed property
 * becomes true.
 */
class SelectAllWhenShown implements PropertyChangeListener
{
    final JTextArea area;

    final DefaultCardKeyProvider owner;

    SelectAllWhenShown(DefaultCardKeyProvider owner, JTextArea area)
    {
        this.owner = owner;
        this.area = area;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        if (Boolean.TRUE.equals(evt.getNewValue())) {
            this.area.requestFocus();
            this.area.selectAll();
        }
    }
}
