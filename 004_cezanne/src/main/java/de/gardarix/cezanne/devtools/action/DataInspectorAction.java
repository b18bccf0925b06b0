/*
 * Action that collects data about the current focus owner into one multi-line text and logs it at
 * info level as a single message. The data are the class, name, bounds, colors and font, plus the
 * UI class ID, the opaque flag and the border for Swing components.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * Logs the data of the focused component: its class, name, bounds, colors, font and, for Swing components, the UI
 * and the border.
 */
@CodeGroup("cezanne-devtools")
public class DataInspectorAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected static final CezanneLogger logger = CezanneLogger.getLogger(DataInspectorAction.class);

	@Override
	public void actionPerformed(ActionEvent e) {
		Component component = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		// Nothing is logged when no component of this application holds the focus.
		if (component == null) {
			return;
		}
		StringBuilder data = new StringBuilder();
		data.append(component.getClass().getName()).append('\n');
		data.append("name: ").append(component.getName()).append('\n');
		data.append("bounds: ").append(component.getBounds()).append('\n');
		data.append("foreground: ").append(component.getForeground()).append('\n');
		data.append("background: ").append(component.getBackground()).append('\n');
		data.append("font: ").append(component.getFont()).append('\n');
		// Only JComponents have a UI class ID, an opaque flag and a border, so plain AWT
		// components get the first six lines only.
		if (component instanceof JComponent) {
			JComponent c = (JComponent) component;
			data.append("UI class: ").append(c.getUIClassID()).append('\n');
			data.append("opaque: ").append(c.isOpaque()).append('\n');
			data.append("border: ").append(c.getBorder()).append('\n');
		}
		logger.info(this, "{0}", data.toString());
	}
}
