/*
 * Action that walks the component tree of the active window depth-first and logs one indented line
 * per component, all as one message. Nothing happens when no window of the application is active.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * Logs the component tree of the active window: class, name, bounds and UI class of each component.
 */
@CodeGroup("cezanne-devtools")
public class SwingInspectorAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected static final CezanneLogger logger = CezanneLogger.getLogger(SwingInspectorAction.class);

	@Override
	public void actionPerformed(ActionEvent e) {
		Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if (window == null) {
			return;
		}
		StringBuilder tree = new StringBuilder();
		describe(tree, window, 0);
		logger.info(this, "{0}", tree.toString());
	}

	/**
	 * Writes two spaces per depth level, then the class name, the quoted name if one is set, the
	 * bounds and the UI class ID for Swing components. It then recurses into the children one
	 * level deeper, so a direct child of the window starts with two spaces.
	 */
	protected void describe(StringBuilder tree, Component component, int depth) {
		for (int i = 0; i < depth; i++) {
			tree.append("  ");
		}
		tree.append(component.getClass().getName());
		if (component.getName() != null) {
			tree.append(" \"").append(component.getName()).append('"');
		}
		tree.append(' ').append(component.getBounds());
		if (component instanceof JComponent) {
			tree.append(' ').append(((JComponent) component).getUIClassID());
		}
		// Hidden components and their children are still listed, only marked.
		if (!component.isVisible()) {
			tree.append(" (hidden)");
		}
		tree.append('\n');
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				describe(tree, child, depth + 1);
			}
		}
	}
}
