package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A UI delegate that names its region itself, for the {@link CezanneStandardRegionAccessor}.
 *
 * @param <T> The type of the component.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneNamedUI<T extends JComponent> extends CezanneUI<T> {

	/** @return The name of the region. */
	String getRegionName();

	/** @return The tag of the region or <code>null</code>. */
	String getTag();

	/** @return The bounds of the region, relative to the component. */
	Rectangle getRegionBounds();

	/** @return The color of the region for the usage. */
	Color getColor(ColorUsage usage);

	/** @return The tag of the region or <code>null</code>. */
	default String getRegionTag() {
		// By default the region tag is getTag(), so implementors give the tag only once; override
		// this only when the two differ.
		return getTag();
	}
}
