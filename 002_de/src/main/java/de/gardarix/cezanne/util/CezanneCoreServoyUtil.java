package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * Helpers for Servoy components; Servoy classes are looked up by name, so Servoy need not be present.
 * The Servoy class names are not known in this source (left empty); without them no component is
 * taken for a Servoy one and no property holder is found.
 */
@CodeGroup("cezanne-servoy")
public class CezanneCoreServoyUtil {

	/** Name of the Servoy list view component class. */
	protected static final String LIST_VIEW_CLASS = "";

	/** Name of the Servoy class holding the split pane's state field. */
	protected static final String PROPERTY_HOLDER_CLASS = "";

	protected static final SafeType listViewType = new SafeType(LIST_VIEW_CLASS);
	protected static final SafeType propertyHolderType = new SafeType(PROPERTY_HOLDER_CLASS);

	private CezanneCoreServoyUtil() {
	}

	/**
	 * Returns whether the component is a Servoy list view.
	 */
	public static boolean isListView(JComponent c) {
		// Only a non-empty class name is looked up; otherwise no component counts as a list view.
		return LIST_VIEW_CLASS.length() > 0 && listViewType.isInstance(c);
	}

	/**
	 * Returns the Servoy class holding the split pane's state field, or <code>null</code> if not available.
	 */
	public static Class<?> getPropertyHolder() {
		// Returns null without consulting the SafeType unless a class name is set.
		return PROPERTY_HOLDER_CLASS.length() > 0 ? propertyHolderType.resolveClass() : null;
	}
}
