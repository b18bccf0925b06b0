package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToolBar;

/**
 * Applies the style of the current selection mode to the tool bar of a {@link FieldToolBar}.
 */
public class ToolBarModeListener implements PropertyChangeListener {

	protected final FieldToolBar toolBar;

	protected final JToolBar bar;

	public ToolBarModeListener(FieldToolBar toolBar, JToolBar bar) {
		this.toolBar = toolBar;
		this.bar = bar;
	}

	/**
	 * The instance is itself the listener, so it is returned as is.
	 */
	public PropertyChangeListener createListener() {
		return this;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Any property change re-applies the current mode's style, and a null mode leaves the bar
		// as it is.
		String style = toolBar.modeName();
		if (style != null) {
			ActionRegistry.getInstance().apply(bar, style);
		}
	}
}
