package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A {@link CezanneUI} that styles a region with bounds of its own inside the component. The defaults answer from the
 * context and the component; implementations override them where the region differs.
 *
 * @param <T> The type of the component.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface BaseRegionUI<T extends JComponent> extends CezanneUI<T> {

	/**
	 * @return The bounds of the region within the component.
	 */
	@PrivateAPI
	Rectangle getRegionBounds();

	/** @return The name of the region, by default the name of the region of the context. */
	@PrivateAPI
	default String getRegionName() {
		// A missing context or region gives a null name instead of an exception, so callers must
		// handle null.
		CezanneContext<T> context = getContext();
		CezanneRegion region = context == null ? null : context.getRegion();
		return region == null ? null : region.getName();
	}

	/** @return The client properties tag of the component. */
	@PrivateAPI
	default String getClientPropertiesTag() {
		// A UI without a component gives a null tag.
		T component = getJComponent();
		return component == null ? null : CezanneUtil.getClientPropertiesTag(component);
	}

	/** @return Same as {@link #getClientPropertiesTag()}. */
	@PrivateAPI
	default String getTag() {
		// getTag, getClientTag and getRegionTag all delegate here, so overriding
		// getClientPropertiesTag changes all three.
		return getClientPropertiesTag();
	}

	/** @return Same as {@link #getClientPropertiesTag()}. */
	@PrivateAPI
	default String getClientTag() {
		return getClientPropertiesTag();
	}

	/** @return Same as {@link #getClientPropertiesTag()}. */
	@PrivateAPI
	default String getRegionTag() {
		return getClientPropertiesTag();
	}

	/** @return The name of the component. */
	@PrivateAPI
	default String getComponentName() {
		T component = getJComponent();
		return component == null ? null : component.getName();
	}

	/** @return The color of the given usage in the style of the region. */
	@PrivateAPI
	default Color getColor(ColorUsage usage) {
		// Null while there is no context, so painting code has to supply its own fallback color.
		CezanneContext<T> context = getContext();
		return context == null ? null : context.getColor(usage);
	}

	/** @return Same as {@link #getColor(ColorUsage)}. */
	@PrivateAPI
	default Color getRegionColor(ColorUsage usage) {
		// Delegates, so overriding getColor(ColorUsage) changes both.
		return getColor(usage);
	}

}
