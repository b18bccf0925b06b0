package de.gardarix.cezanne.swing.scrollpane;

import de.gardarix.cezanne.CezanneRenderService;
import de.gardarix.cezanne.ui.CezanneScrollPaneUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JScrollPane;

/**
 * Service for scroll pane rendering.
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneScrollPaneService implements CezanneRenderService {

	private static final long serialVersionUID = 1L;

	@PrivateAPI
	public void install(CezanneScrollPaneUI ui) {
	}

	/**
	 * Uninstalls the state on a CezanneScrollPaneUI.
	 *
	 * @param ui
	 *            the <code>CezanneScrollPaneUI</code>
	 */
	@PrivateAPI
	public void uninstall(CezanneScrollPaneUI ui) {
	}

	/**
	 * Changes the state.
	 *
	 * @param ui
	 *            the <code>CezanneScrollPaneUI</code>
	 * @return new state value
	 */
	@PrivateAPI
	public int adjustRegionState(CezanneScrollPaneUI ui, int regionState) {
		return regionState;
	}

	/**
	 * Fired when a new view was installed in viewport.
	 *
	 * @param component the component which fired the view changed event
	 */
	@PrivateAPI
	public void viewChanged(JScrollPane component, String triggerReason) {
	}
}
