package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Marker interface for table/tree cells.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneCellComponent {
	// this interface is intentionally empty
}
