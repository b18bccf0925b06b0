/*
 * Action that logs the system report of the installed look and feel at info level, and does
 * nothing when a look and feel of another kind is installed.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Logs the system report of the installed look and feel.
 */
@CodeGroup("cezanne-devtools")
public class DevToolAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected static final CezanneLogger logger = CezanneLogger.getLogger(DevToolAction.class);

	@Override
	public void actionPerformed(ActionEvent e) {
		LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
		// Without this check nothing else stops the cast, and no notice is logged when the check
		// fails.
		if (lookAndFeel instanceof CezanneLookAndFeel) {
			logger.info(this, "{0}", ((CezanneLookAndFeel) lookAndFeel).getSystemReport());
		}
	}
}
