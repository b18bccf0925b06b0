/*
 * Render service for table headers with a single styling hook. Its method has an empty body, so a
 * call leaves the header component unchanged.
 */
package de.gardarix.cezanne.swing.tableheader;

import de.gardarix.cezanne.CezanneRenderService;
import de.gardarix.cezanne.ui.CezanneTableHeaderUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneTableHeaderService implements CezanneRenderService {

	private static final long serialVersionUID = 1L;

	@PrivateAPI
	public void styleRenderComponent(CezanneTableHeaderUI tableHeaderUI, Component c, int column) {
	}

}
