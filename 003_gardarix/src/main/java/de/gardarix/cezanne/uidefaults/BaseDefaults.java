package de.gardarix.cezanne.uidefaults;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Base of the installers of region defaults: puts the defaults table of each region, taken from the
 * {@link #createPlatformDefaults() platform defaults}, into a {@link DefaultsTable}.
 */
@CodeGroup("cezanne-core")
public abstract class BaseDefaults {

	private ParserContext platformDefaults;

	/**
	 * @return The defaults of the regions on the current platform.
	 */
	protected abstract ParserContext createPlatformDefaults();

	protected ParserContext getPlatformDefaults() {
		// Created on first use, then reused for every region.
		if (platformDefaults == null) {
			platformDefaults = createPlatformDefaults();
		}
		return platformDefaults;
	}

	/**
	 * Installs the defaults of the given region.
	 */
	public void installRegion(DefaultsTable defaults, CezanneRegion region) {
		// The region name is both the table read and the key written; putRegionDefaults lets the
		// two differ.
		putRegionDefaults(defaults, region.getName(), region.getName());
	}

	/**
	 * Puts the defaults table of the region <code>regionName</code> under <code>key</code>.
	 */
	protected void putRegionDefaults(DefaultsTable defaults, String regionName, String key) {
		defaults.putValue(key, getPlatformDefaults().getRegionTable(regionName));
	}

}
