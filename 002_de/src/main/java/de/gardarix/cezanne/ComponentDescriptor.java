package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Describes a styled component (or a part of one) to the style resolution: its name, its bounds and the style tag
 * taken from its client properties. Implementations override whichever of the equivalent accessors they name.
 *
 * @param <T> the type of the component
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface ComponentDescriptor<T extends JComponent> {

	/**
	 * Returns the name the component is styled by.
	 */
	default String getComponentName() {
		// The first non-null of style key, tag name and label wins; when all three are null the
		// result is null.
		String name = getStyleKey();
		if (name == null) {
			name = getTagName();
		}
		if (name == null) {
			name = getLabel();
		}
		return name;
	}

	default String getStyleKey() {
		return null;
	}

	default String getTagName() {
		return null;
	}

	default String getLabel() {
		return null;
	}

	/**
	 * Returns the bounds of the described area, relative to the component.
	 */
	default Rectangle getBounds() {
		// Size bounds take precedence over size; when neither is overridden the bounds are null.
		Rectangle r = getSizeBounds();
		if (r == null) {
			r = getSize();
		}
		return r;
	}

	default Rectangle getSizeBounds() {
		return null;
	}

	default Rectangle getSize() {
		return null;
	}

	/**
	 * Returns the style tag set on the component through its client properties.
	 */
	default String getClientPropertiesTag() {
		// Delegates to getClientTag, so overriding either method is enough.
		return getClientTag();
	}

	default String getClientTag() {
		return null;
	}

	/**
	 * Returns the context of the described component, or null if it has none.
	 */
	default CezanneContext<T> getContext() {
		return null;
	}
}
