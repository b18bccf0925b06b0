package de.gardarix.cezanne.uidefaults;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The defaults of a set of regions, one nested {@link DefaultsTable} per region name. Subclasses stand for the
 * defaults of a component library, or of a platform.
 */
@CodeGroup("cezanne-core")
public class ParserContext extends DefaultsTable {

	/**
	 * @param regionName The name of a region.
	 * @return The defaults table of the region, created empty on first access.
	 */
	public DefaultsTable getRegionTable(String regionName) {
		Object table = getValue(regionName);
		if (!(table instanceof DefaultsTable)) {
			table = new DefaultsTable();
			putValue(regionName, table);
		}
		return (DefaultsTable) table;
	}

}
