package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;

import de.gardarix.cezanne.property.Property;

/**
 * Implements a check box menu item based on a provided toggle button. The state of the button is mirrored by this item,
 * and actions of this item's model trigger a click on the button.
 */
public class CezanneCheckBoxMenuItem extends JCheckBoxMenuItem implements Mirrorable, PropertyChangeListener, ActionListener {

    private static final long serialVersionUID = 1L;

    protected JToggleButton toggleButton;

    /**
     * Default constructor.
     */
    public CezanneCheckBoxMenuItem() {
    }

    /**
     * Creates a new instance based on the given toggle button.
     * 
     * @param toggleButton
     *            the button to mirror
     */
    public CezanneCheckBoxMenuItem(JToggleButton toggleButton) {
        this.toggleButton = toggleButton;
        getModel().addActionListener(this);
    }
    
    /**
     * @see Mirrorable#canSelect()
     */
    @Override
    public boolean canSelect() {
        return true;
    }

    /**
     * @see Mirrorable#accepts(java.awt.Component)
     */
    @Override
    public boolean accepts(Component target) {
        return target instanceof JToggleButton;
    }

    /**
     * @see Mirrorable#createFor(java.awt.Component)
     */
    @Override
    public Component createFor(Component target) {
        return new CezanneCheckBoxMenuItem((JToggleButton) target);
    }

    /**
     * @see javax.swing.JComponent#addNotify()
     */
    @Override
    public void addNotify() {
        super.addNotify();
        toggleButton.addPropertyChangeListener(this);
        syncFromButton((PropertyChangeEvent) null);
    }

    /**
     * @see javax.swing.JComponent#removeNotify()
     */
    @Override
    public void removeNotify() {
        toggleButton.removePropertyChangeListener(this);
        super.removeNotify();
    }

    /**
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        syncFromButton(evt);
    }

    /**
     * Copies the state of the toggle button to this menu item.
     * 
     * @param evt
     *            the triggering event, may be null
     */
    protected void syncFromButton(PropertyChangeEvent evt) {
        int l = ToolBarConstants.guard;

        setEnabled(toggleButton.isEnabled());
        setSelected(toggleButton.isSelected());
        setVisible(toggleButton.isVisible());
        setText(toggleButton.getText());

        setIcon(toggleButton.getIcon());
        setDisabledIcon(toggleButton.getDisabledIcon());
        setSelectedIcon(toggleButton.getSelectedIcon());
        setToolTipText(toggleButton.getToolTipText());
        if (l != 0) {
            Property.evalCount++;
        }
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        toggleButton.doClick();
    }
}
