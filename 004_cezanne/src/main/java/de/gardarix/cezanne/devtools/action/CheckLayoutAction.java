package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.devtools.DeveloperToolsProvider;
import de.gardarix.cezanne.util.FontTransform;
import de.gardarix.cezanne.util.Notifier;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Checks the layout of the active window: logs each showing component that is not valid or smaller than its
 * minimum size, and shows how many were found.
 */
@CodeGroup("cezanne-devtools")
public class CheckLayoutAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected static final CezanneLogger logger = CezanneLogger.getLogger(CheckLayoutAction.class);

	protected final DeveloperToolsProvider devTools;

	public CheckLayoutAction(DeveloperToolsProvider devTools) {
		this.devTools = devTools;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		// There is no active window while the application has no focus; then nothing is checked or
		// shown.
		if (window == null) {
			return;
		}
		int problems = check(window);
		// The count is shown even when it is zero.
		Notifier.show(new FontTransform(window, "Layout check: " + problems + " problem(s)", 3000));
	}

	/**
	 * Checks the component and its descendants.
	 *
	 * @return The number of components with a layout problem.
	 */
	protected int check(Component component) {
		// A component that is not showing is skipped together with all its descendants and adds
		// nothing to the count.
		if (!component.isShowing()) {
			return 0;
		}
		int problems = 0;
		// An invalid component is not also checked for size, so each component adds at most one
		// problem.
		if (!component.isValid()) {
			logger.warn(this, "Invalid component: {0}", component);
			problems++;
		} else {
			Dimension minimum = component.getMinimumSize();
			// A shortfall in either width or height is counted.
			if (component.getWidth() < minimum.width || component.getHeight() < minimum.height) {
				logger.warn(this, "Component smaller than its minimum size {0}: {1}", minimum, component);
				problems++;
			}
		}
		// Children are checked even when the parent has a problem, so a parent and its children
		// can each add one.
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				problems += check(child);
			}
		}
		return problems;
	}
}
