package de.gardarix;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A component bound to a {@link CommandAction}: it runs the action and
 * follows the action's state.
 */
public abstract class BoundComponent extends AbstractBoundComponent implements ActionListener, PropertyChangeListener {

	public BoundComponent(CommandAction action) {
		super(action);
		// The listener is added before the component exists; syncState does nothing while the
		// component is null.
		action.addPropertyChangeListener(this);
	}

	public CommandAction getAction() {
		return (CommandAction) getValueModel().getValue();
	}

	@Override
	protected void afterCreate() {
		super.afterCreate();
		// Brings the new component in line with the action's current state right after creation.
		syncState(null);
	}

	/**
	 * Takes over the state of the action; a null name takes over all of it.
	 */
	protected void syncState(String propertyName) {
		Component c = component;
		CommandAction action = getAction();
		if (c != null && action != null) {
			c.setEnabled(action.isEnabled());
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		CommandAction action = getAction();
		// A disabled action is not run, even if the component still sends an event.
		if (action != null && action.isEnabled()) {
			action.actionPerformed(e);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		syncState(evt.getPropertyName());
	}
}
