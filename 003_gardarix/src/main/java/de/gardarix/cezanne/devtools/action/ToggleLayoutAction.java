package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.CezanneGraphicsUtils;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Developer action that toggles the layout debugging of {@link CezanneGraphicsUtils}: the icon and text bounds
 * computed when labels are laid out are outlined; all windows are repainted.
 */
@CodeGroup("cezanne-devtools")
public class ToggleLayoutAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	/** Whether layout debugging is on. */
	protected boolean enabled;

	@Override
	public void actionPerformed(ActionEvent e) {
		CezanneGraphicsUtils utils = CezanneGraphicsUtils.getShared();
		if (utils == null) {
			return;
		}
		enabled = !enabled;
		utils.setDebugLayout(enabled);
		for (Window window : Window.getWindows()) {
			window.repaint();
		}
	}
}
