/*
 * Render service for tables whose two styling hooks have empty bodies. Its static toggle flag is
 * read and flipped by the table cell and check box renderers while they render cells.
 */
package de.gardarix.cezanne.swing.table;

import de.gardarix.cezanne.CezanneRenderService;
import de.gardarix.cezanne.ui.CezanneTableUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneTableService implements CezanneRenderService {

	private static final long serialVersionUID = 1L;

	//flag toggled while rendering table cells
	public static boolean toggle = false;

	@PrivateAPI
	public void styleRenderComponent(CezanneTableUI tableUI, Component c, int row, int column) {
	}

	@PrivateAPI
	public void styleEditComponent(CezanneTableUI tableUI, Component c) {
	}

}
