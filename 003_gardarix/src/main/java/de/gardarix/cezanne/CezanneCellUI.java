package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JComponent;

/**
 * Region of a component UI used for cells.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneCellUI<T extends CezanneUI<S>, S extends JComponent> extends
		CezanneComponentRegion<T, S> {

	public CezanneCellUI(T ui, CezanneRegion region) {
		super(ui, region);
	}

}
