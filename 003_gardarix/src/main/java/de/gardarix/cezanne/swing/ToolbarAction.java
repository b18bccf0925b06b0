package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.util.ComponentCleaner;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action of a tool bar that runs another action and follows its enabled state; it carries its own name, icon and
 * other values for the tool bar button.
 */
@CodeGroup("cezanne-core")
public class ToolbarAction extends AbstractAction implements ComponentCleaner.Disposable, PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	protected Action delegate;

	public ToolbarAction(String name, Action delegate) {
		super(name);
		this.delegate = delegate;
		if (delegate != null) {
			// The listener sees only later changes, so the current enabled state is copied here.
			setEnabled(delegate.isEnabled());
			delegate.addPropertyChangeListener(this);
		}
	}

	public Action getDelegate() {
		return delegate;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Does nothing after dispose, or while the delegate is disabled even if this action is
		// still enabled.
		if (delegate != null && delegate.isEnabled()) {
			delegate.actionPerformed(e);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("enabled".equals(evt.getPropertyName())) {
			// A null or non-Boolean new value disables this action.
			setEnabled(Boolean.TRUE.equals(evt.getNewValue()));
		}
	}

	/**
	 * Stops following the delegate and drops it.
	 */
	@Override
	public void dispose() {
		if (delegate != null) {
			delegate.removePropertyChangeListener(this);
			delegate = null;
		}
		// getPropertyChangeListeners returns an array, so removing inside the loop is fine.
		// Afterwards the action fires no changes to its former listeners.
		for (java.beans.PropertyChangeListener l : getPropertyChangeListeners()) {
			removePropertyChangeListener(l);
		}
	}

}
