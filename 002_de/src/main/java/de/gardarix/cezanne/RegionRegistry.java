package de.gardarix.cezanne;

/** This registry contains all registered Cezanne Regions. */
@de.gardarix.util.integrated.CodeGroup("cezanne-core")
public class RegionRegistry {

	/** The regions indexed by the components's <i>UI class ID</i>. */
	protected java.util.Map<java.lang.String, de.gardarix.cezanne.CezanneRegion> regionsByClassId = new java.util.HashMap<>();

	/** The regions indexed by name. */
	protected java.util.Map<java.lang.String, de.gardarix.cezanne.CezanneRegion> regionsByName = new java.util.HashMap<>();

	/**
	 * Registers the region.
	 *
	 * @param region
	 *            the region to register
	 */
	public void register(de.gardarix.cezanne.CezanneRegion region) {
		de.gardarix.cezanne.util.CezanneUtil
				.check(de.gardarix.cezanne.RegionRegistry.strings[4], region);
		if (!region.isSubregion() && (region.getUiClassId() != null)) {
			de.gardarix.cezanne.CezanneRegion other = regionsByClassId
					.put(region.getUiClassId(), region);
			if (other != null) {
				throw new java.lang.IllegalArgumentException(
						de.gardarix.cezanne.RegionRegistry.strings[2]
								+ region.getUiClassId()
								+ de.gardarix.cezanne.RegionRegistry.strings[3]
								+ other.getName()
								+ de.gardarix.cezanne.RegionRegistry.strings[0]);
			}
		}
		if (regionsByName.put(region.getName(), region) != null) {
			throw new java.lang.IllegalArgumentException(
					de.gardarix.cezanne.RegionRegistry.strings[5]
							+ region.getName()
							+ de.gardarix.cezanne.RegionRegistry.strings[1]);
		}
	}

	/**
	 * Registers all regions.
	 *
	 * @param regions
	 *            the regions to register
	 */
	public void registerAll(
			java.util.Collection<de.gardarix.cezanne.CezanneRegion> regions) {
		if (regions == null) {
			return;
		}
		for (de.gardarix.cezanne.CezanneRegion region : regions) {
			register(region);
		}
	}

	/**
	 * Searches for a registered region of a painting component.
	 *
	 * @param component
	 *            the component to be painted
	 * @return the registered region for the component or null
	 */
	public de.gardarix.cezanne.CezanneRegion findByComponent(
			javax.swing.JComponent component) {
		return regionsByClassId.get(component.getUIClassID());
	}

	/**
	 * Returns the registered region with the given name.
	 *
	 * @param regionName
	 *            the name of the region
	 * @return the registered region with this name or null
	 */
	public de.gardarix.cezanne.CezanneRegion findByName(String regionName) {
		return regionsByName.get(regionName);
	}

	private final static java.lang.String[] strings;

	static {
		int state = -1;
		java.lang.String[] values = new java.lang.String[6];
		java.lang.String[] target = values;
		int i = 0;
		java.lang.String encoded = "";
		for (;;) {
			int current = state;
			char[] data = encoded.toCharArray();
			int keyIndex = 0;
			// Each character is XORed with a five-part key.
			while (keyIndex < data.length) {
				switch (keyIndex % 5) {
				case 0:
					data[keyIndex] = (char) (data[keyIndex] ^ 114);
					break;
				case 1:
					data[keyIndex] = (char) (data[keyIndex] ^ 56);
					break;
				case 2:
					data[keyIndex] = (char) (data[keyIndex] ^ 96);
					break;
				case 3:
					data[keyIndex] = (char) (data[keyIndex] ^ 64);
					break;
				default:
					data[keyIndex] = (char) (data[keyIndex] ^ 54);
					break;
				}
				keyIndex = keyIndex + 1;
			}
			java.lang.String decoded = new java.lang.String(data).intern();
			switch (current) {
			case 0:
				target[i] = decoded;
				i = 2;
				target = values;
				encoded = "";
				state = 1;
				continue;
			case 1:
				target[i] = decoded;
				i = 3;
				target = values;
				encoded = "";
				state = 2;
				continue;
			case 2:
				target[i] = decoded;
				i = 4;
				target = values;
				encoded = "";
				state = 3;
				continue;
			case 3:
				target[i] = decoded;
				i = 5;
				target = values;
				encoded = "";
				state = 4;
				continue;
			case 4:
				target[i] = decoded;
				strings = values;
				break;
			default:
				target[i] = decoded;
				i = 1;
				target = values;
				encoded = "";
				state = 0;
				continue;
			}
			break;
		}
	}
}
