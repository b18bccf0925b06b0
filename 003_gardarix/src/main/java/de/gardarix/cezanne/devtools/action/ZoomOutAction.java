package de.gardarix.cezanne.devtools.action;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Action for decreasing Cezanne's global scaling level.
 */
@CodeGroup("cezanne-devtools")
public class ZoomOutAction extends ZoomAction {

	private static final long serialVersionUID = 1L;

	/*
	 * (non-Javadoc)
	 * @see de.gardarix.cezanne.devtools.action.ZoomAction#nextZoomLevel(float)
	 */
	@Override
	protected float nextZoomLevel(float from) {
		return stepZoom(from, -1);
	}
	
}
