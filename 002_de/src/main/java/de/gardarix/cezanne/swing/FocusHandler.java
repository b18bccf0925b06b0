package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

/**
 * Repaints a component when it gains or loses the focus, so that focus dependent styles are shown.
 */
@CodeGroup("cezanne-core")
public class FocusHandler implements FocusListener {

	/** Shared switch: set while a focus change is being handled. */
	public static boolean active;

	protected final JComponent component;

	public FocusHandler(JComponent component) {
		this.component = component;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Repainted on both gain and loss, so focus dependent styles show at once either way.
		component.repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		component.repaint();
	}
}
