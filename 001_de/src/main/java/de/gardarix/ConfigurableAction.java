/*
 * Wraps an optional delegate Action. The constructor copies the delegate's name, tooltip, icon and
 * accelerator once, so later changes to the delegate's values are not seen here. Events and the
 * enabled state go to the delegate when there is one; without one, actionPerformed does nothing
 * and the action's own enabled flag applies.
 */
package de.gardarix;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import unnamed.BooleanValueModel;

/**
 * A command action whose text and tooltip can be set, and which passes its events on to a
 * delegate action, if it has one.
 */
public class ConfigurableAction extends AbstractAction implements CommandAction {
	private static final long serialVersionUID = 1L;

	protected Action delegate;

	/**
	 * Created on the first getModel call and then reused.
	 */
	protected BooleanValueModel model;

	public ConfigurableAction() {
		this(null);
	}

	public ConfigurableAction(Action delegate) {
		this.delegate = delegate;
		if (delegate != null) {
			// Copied at construction only; setDescription and setTooltip change this action's
			// values but not the delegate's.
			putValue(Action.NAME, delegate.getValue(Action.NAME));
			putValue(Action.SHORT_DESCRIPTION, delegate.getValue(Action.SHORT_DESCRIPTION));
			putValue(Action.SMALL_ICON, delegate.getValue(Action.SMALL_ICON));
			putValue(Action.ACCELERATOR_KEY, delegate.getValue(Action.ACCELERATOR_KEY));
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
	public BooleanValueModel getModel() {
		if (model == null) {
			model = new BooleanValueModel();
		}
		return model;
	}

	@Override
	public String getDescription() {
		// The description is the action's NAME, so setDescription also changes the text that bound
		// buttons show.
		return (String) getValue(Action.NAME);
	}

	@Override
	public void setDescription(String description) {
		putValue(Action.NAME, description);
	}

	public void setTooltip(String tooltip) {
		putValue(Action.SHORT_DESCRIPTION, tooltip);
	}

	@Override
	public Icon getIcon() {
		return (Icon) getValue(Action.SMALL_ICON);
	}

	@Override
	public String getActionCommand() {
		// Nothing here stores ACTION_COMMAND_KEY, so this is null unless a caller has put that
		// value.
		return (String) getValue(Action.ACTION_COMMAND_KEY);
	}

	@Override
	public boolean isEnabled() {
		// When there is a delegate, its state wins and this action's own flag is ignored.
		if (delegate != null) {
			return delegate.isEnabled();
		}
		return super.isEnabled();
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (delegate != null) {
			delegate.setEnabled(enabled);
		}
		// Writes both flags, so this action's own enabled value and its property change stay in
		// step with the delegate's.
		super.setEnabled(enabled);
	}

	@Override
	public boolean isRequired() {
		return false;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public KeyStroke getAccelerator() {
		return (KeyStroke) getValue(Action.ACCELERATOR_KEY);
	}

	/** whether running the action hides the component that triggered it */
	protected boolean hidesSource;

	public boolean hidesSource() {
		return hidesSource;
	}
}
