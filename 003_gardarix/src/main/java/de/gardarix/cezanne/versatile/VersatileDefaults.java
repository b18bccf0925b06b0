package de.gardarix.cezanne.versatile;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.util.Map;

/**
 * Installs the UI class defaults of the {@link CezanneVersatileRegions} that have a delegate of their own.
 */
@CodeGroup("cezanne-core")
public class VersatileDefaults {

	/**
	 * Puts the UI class id of each versatile region with a delegate class into the given value map.
	 */
	public void install(Map<Object, Object> values) {
		for (CezanneRegion region : CezanneUtil.getRegions(CezanneVersatileRegions.class)) {
			// Regions that lack an id or a class name are skipped, so a null key or value never
			// goes into the map.
			if (region.getUiClassId() != null && region.getUiClassName() != null) {
				values.put(region.getUiClassId(), region.getUiClassName());
			}
		}
	}

}
