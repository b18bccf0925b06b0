package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The owner of title labels that are shown enabled only while it is selected (e.g. an internal frame).
 */
@CodeGroup("cezanne-core")
public interface InternalFrameHost {

	/**
	 * Read by title labels to decide whether they are shown enabled.
	 */
	boolean isSelected();
}
