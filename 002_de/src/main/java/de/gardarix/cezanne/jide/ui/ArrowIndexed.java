package de.gardarix.cezanne.jide.ui;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Implemented by the UIs of the scroll arrow buttons of tabbed panes; the index tells which arrow
 * (e.g. backward or forward) the button is.
 */
@CodeGroup("cezanne-jide-components")
public interface ArrowIndexed {

	/**
	 * Returns the index of the arrow this button stands for; no range is fixed here.
	 */
	int getArrowIndex();
}
