/*
 * Selects the whole text of the component that gains focus, which must be a JTextComponent; the
 * stored dialog is not used.
 */
package de.gardarix.iconbook.view;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
 * Selects all content when the text field gains focus.
 */
class SelectAllOnFocus extends FocusAdapter
{
    final ActivationDialog owner;

    SelectAllOnFocus(ActivationDialog t)
    {
        this.owner = t;
    }

    public void focusGained(FocusEvent e)
    {
        JTextComponent component = (JTextComponent) e.getComponent();
        component.selectAll();
    }
}
