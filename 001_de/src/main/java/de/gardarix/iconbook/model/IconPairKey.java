/*
 * Value key for a pair of a base icon and an overlay icon. equals and hashCode both go over the
 * same four fields with null-safe comparison, so keys work in hash maps. matches tests two icons
 * by wrapping their names and sizes in a temporary key.
 */
package de.gardarix.iconbook.model;

import java.awt.Dimension;

/**
 * Identifies a combination of a base icon and an overlay icon by their names
 * and sizes.
 */
public class IconPairKey {

	protected final String baseName;
	protected final Dimension baseSize;
	protected final String overlayName;
	protected final Dimension overlaySize;

	public IconPairKey(String baseName, Dimension baseSize, String overlayName, Dimension overlaySize) {
		this.baseName = baseName;
		this.baseSize = baseSize;
		this.overlayName = overlayName;
		this.overlaySize = overlaySize;
	}

	/**
	 * Returns false when either icon is null. Otherwise it compares names and sizes, so two 16x16
	 * icons match a key made with new Dimension(16, 16).
	 */
	public boolean matches(Icon2 base, Icon2 overlay) {
		return base != null && overlay != null
				&& equals(new IconPairKey(base.getName(), base.getSize(), overlay.getName(), overlay.getSize()));
	}

	@Override
	public boolean equals(Object obj) {
		// Any IconPairKey subtype, IconPairInfo included, can equal a plain key that has the same
		// four fields.
		if (!(obj instanceof IconPairKey))
			return false;
		IconPairKey other = (IconPairKey) obj;
		return same(baseName, other.baseName) && same(baseSize, other.baseSize)
				&& same(overlayName, other.overlayName) && same(overlaySize, other.overlaySize);
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Example: with all four fields null, the result is 17*31^4 = 15699857.
		for (Object o : new Object[] { baseName, baseSize, overlayName, overlaySize })
			result = result * 31 + (o == null ? 0 : o.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return baseName + "" + baseSize + "" + overlayName + "" + overlaySize;
	}
}
