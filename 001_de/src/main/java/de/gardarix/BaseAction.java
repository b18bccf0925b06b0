/*
 * Tracks possible, allowed, running and visible flags on a Swing action and fires a property
 * change from each setter. The first three setters also call updateEnabled, so enabled equals
 * possible && allowed && !running; visible never affects it. For example, with possible and
 * allowed true, setRunning(true) disables the action and setRunning(false) enables it again.
 */
package de.gardarix;

import javax.swing.AbstractAction;

/**
 * Base of the actions of the binding models.
 */
public abstract class BaseAction extends AbstractAction implements PresentationModel {

	private static final long serialVersionUID = 1L;

	public BaseAction() {
		super();
	}

	protected boolean possible = true;

	protected boolean allowed = true;

	protected boolean running;

	protected boolean visible = true;

	public boolean isPossible() {
		return possible;
	}

	public void setPossible(boolean possible) {
		boolean old = this.possible;
		this.possible = possible;
		// The flag's own change fires before updateEnabled, so its listeners see it before
		// "enabled" changes. AbstractAction skips the event when old and new values are equal.
		firePropertyChange("possible", old, possible);
		updateEnabled();
	}

	public boolean isAllowed() {
		return allowed;
	}

	public void setAllowed(boolean allowed) {
		boolean old = this.allowed;
		this.allowed = allowed;
		firePropertyChange("allowed", old, allowed);
		updateEnabled();
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		boolean old = this.running;
		this.running = running;
		firePropertyChange("running", old, running);
		updateEnabled();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		boolean old = this.visible;
		this.visible = visible;
		firePropertyChange("visible", old, visible);
	}

	/**
	 * The action can run when it is possible, allowed and not running.
	 */
	protected void updateEnabled() {
		// With the defaults (true, true, false) this yields true, matching the action's initial
		// enabled state.
		setEnabled(possible && allowed && !running);
	}

	public Object getTarget() {
		return this;
	}
}
