package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.util.ActionUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action of a file chooser UI that performs another action and follows
 * its enabled state. Its name, icon and tool tip are set by the UI.
 */
@CodeGroup("cezanne-core")
public class ChooserAction extends AbstractAction implements PropertyChangeListener, ActionUtil.Disposable {
	private static final long serialVersionUID = 1L;

	protected Action delegate;

	public ChooserAction(String name, Action delegate) {
		super(name);
		this.delegate = delegate;
		if (delegate != null) {
			// Take over the current state now, because the listener only reports later changes.
			setEnabled(delegate.isEnabled());
			delegate.addPropertyChangeListener(this);
		}
	}

	public Action getDelegate() {
		return delegate;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (delegate != null) {
			delegate.actionPerformed(e);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("enabled".equals(evt.getPropertyName())) {
			// Events come only from the delegate, which loses this listener in dispose before the
			// field is cleared.
			setEnabled(delegate.isEnabled());
		}
	}

	@Override
	public void dispose() {
		// The null check makes a second dispose a no-op; afterwards the action does nothing when
		// performed.
		if (delegate != null) {
			delegate.removePropertyChangeListener(this);
			delegate = null;
		}
	}
}
