/*
 * Mirrors an AbstractButton as a menu item: while the item is displayed, it copies the button's
 * state, text, icons and tooltip on every property change, and choosing the item clicks the
 * button. The Mirrorable methods make it a factory for mirrors of any AbstractButton.
 */
package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

public class ButtonMirrorMenuItem extends JMenuItem implements Mirrorable, PropertyChangeListener, ActionListener {
	private static final long serialVersionUID = 1L;
	protected AbstractButton source;

	public ButtonMirrorMenuItem() {
	}
	
	public ButtonMirrorMenuItem(AbstractButton source) {
		this.source = source;
		// Activating the item reaches actionPerformed through this model listener.
		this.getModel().addActionListener(this);
	}

	@Override
	public boolean canSelect() {
		return true;
	}

	@Override
	public boolean accepts(Component source) {
		return source instanceof AbstractButton;
	}

	@Override
	public Component createFor(Component source) {
		return new ButtonMirrorMenuItem((AbstractButton) source);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// The listener is attached only while the item is displayed, and removeNotify detaches it.
		// The initial sync picks up changes made while the item was detached.
		source.addPropertyChangeListener(this);
		syncWithSource(null);
	}

	@Override
	public void removeNotify() {
		source.removePropertyChangeListener(this);
		super.removeNotify();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		syncWithSource(evt);		
	}
	
	/**
	 * The event is ignored, and every mirrored property is recopied each time.
	 */
	protected void syncWithSource(PropertyChangeEvent evt) {
		setEnabled(source.isEnabled());
		setSelected(source.isSelected());
		setVisible(source.isVisible());
		setText(source.getText());
		setIcon(source.getIcon());
		setDisabledIcon(source.getDisabledIcon());
		setSelectedIcon(source.getSelectedIcon());
		setToolTipText(source.getToolTipText());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The click fires the source's own action listeners.
		source.doClick();
	}
}
