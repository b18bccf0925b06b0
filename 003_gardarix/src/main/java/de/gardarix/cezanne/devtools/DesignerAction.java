package de.gardarix.cezanne.devtools;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action of the designer shortcut: starts the theme designer of the developer tools of the installed look and
 * feel, or shuts it down if it is running.
 */
@CodeGroup("cezanne-devtools")
public class DesignerAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	@Override
	public void actionPerformed(ActionEvent e) {
		CezanneLookAndFeel laf = CezanneUtil.getCezanneLookAndFeel(null);
		CezanneDeveloperTools tools = laf == null ? null : laf.getDeveloperTools();
		// Without a Cezanne look and feel or its developer tools, the shortcut does nothing.
		if (tools == null) {
			return;
		}
		// If starting does not succeed, the designer is stopped, so the one shortcut toggles it.
		if (!tools.startThemeDesigner()) {
			tools.stopThemeDesigner();
		}
	}

}
