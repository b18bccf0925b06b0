package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * An object that can be refreshed.
 */
@CodeGroup("cezanne-core")
public interface Refreshable {

	/**
	 * Refreshes this object.
	 */
	public void refresh();

}
