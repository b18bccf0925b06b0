package de.gardarix.cezanne.swing.list;

import de.gardarix.cezanne.CezanneRenderService;
import de.gardarix.cezanne.swing.CezanneListUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;

/**
 * Service class for a {@link JList} for Cezanne content. Contains common elements for a {@link CezanneListUI},
 * {@link CezanneListRendererPane} and a {@link CezanneListCellRenderer}.
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneListService implements CezanneRenderService {

	private static final long serialVersionUID = 1L;
	
	public static int renderCount = 0;

	@PrivateAPI
	public void styleRenderComponent(CezanneListUI ui, Component renderer, int rendererIndex) {
	}
}
