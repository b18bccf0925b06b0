package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Debugging action for issuing a dump of the Cezanne PlatformUtil's create and destroy
 * log.
 */
@CodeGroup("cezanne-devtools")
public class DumpCreateDestroyAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		PlatformUtil util = PlatformUtil.getInstance();
		if (util != null) {
			util.dumpCreateAndDestroy();
		}
	}
}
