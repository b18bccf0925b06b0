/*
 * Builds, once per query, a table of interned strings for each style dimension of a context, and
 * answers getValueCount and getValue from it. values() fills the table lazily under the object's
 * lock. Each dimension starts empty. Then the region accessor, or the UI when there is no
 * accessor, supplies most dimensions, and the component's own name and its parent's name fill in
 * the rest. This class never rebuilds the table once it is filled.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

/**
 * The style query of a context: the values of each dimension (region, name, tag, orientation, direction, custom
 * binding, style names) as the region accessor of the context reads them from the component and its UI. Values are
 * interned, since qualifiers compare them by identity.
 */
@CodeGroup("cezanne-core")
public class ContextStyleQuery extends AbstractStyleQualifier {

	/**
	 * Shared empty array for dimensions without a value, so their count is 0 and no array is made
	 * for each empty dimension.
	 */
	private static final String[] NONE = new String[0];

	protected final CezanneContext<?> context;
	/**
	 * Indexed first by dimension index, then by value number; null until the first values() call.
	 */
	protected String[][] values;

	public ContextStyleQuery(CezanneContext<?> context) {
		this.context = context;
	}

	/**
	 * Synchronized so that concurrent first reads build the table once and never see it half
	 * filled.
	 */
	protected synchronized String[][] values() {
		if (values == null) {
			values = new String[DIMENSION_COUNT][];
			for (int i = 0; i < DIMENSION_COUNT; i++) {
				values[i] = NONE;
			}
			CezanneRegionAccessor accessor = context.getRegionAccessor();
			CezanneLookAndFeel laf = context.getLookAndFeel();
			Component component = context.getComponent();
			CezanneUI<?> ui = context.getUI();
			CezanneRegion region = context.getRegion();
			if (accessor != null) {
				CezanneRegion accessed = accessor.getRegion(laf, component, ui);
				// A region from the accessor replaces the context's own region; null keeps the
				// context's region.
				if (accessed != null) {
					region = accessed;
				}
				values[DIMENSION_INDEX_NAME] = single(accessor.getName(laf, component, ui));
				values[DIMENSION_INDEX_TAG] = single(accessor.getTag(laf, component, ui));
				CezanneOrientation orientation = accessor.getOrientation(laf, component, ui);
				values[DIMENSION_INDEX_ORIENTATION] = single(orientation == null ? null : orientation.getName());
				CezanneDirection direction = accessor.getDirection(laf, component, ui);
				values[DIMENSION_INDEX_DIRECTION] = single(direction == null ? null : direction.getName());
				values[DIMENSION_INDEX_CUSTOM] = single(accessor.getCustomStyleBindingValue(laf, component, ui));
				values[DIMENSION_INDEX_STYLE] = split(accessor.getStyleName(laf, component, ui));
			} else if (ui != null) {
				values[DIMENSION_INDEX_CUSTOM] = single(ui.getCustomStyleBindingValue());
				CezanneDirection direction = ui.getRegionDirection();
				values[DIMENSION_INDEX_DIRECTION] = single(direction == null ? null : direction.getName());
			}
			// The component name is used only when the accessor gave no name.
			if (component != null && values[DIMENSION_INDEX_NAME].length == 0) {
				values[DIMENSION_INDEX_NAME] = single(component.getName());
			}
			if (component != null && component.getParent() != null) {
				values[DIMENSION_INDEX_NAME2] = single(component.getParent().getName());
			}
			values[DIMENSION_INDEX_REGION] = single(region == null ? null : region.getName());
		}
		return values;
	}

	protected static String[] single(String value) {
		// Empty strings count as no value, so single("") gives a count of 0.
		return value == null || value.isEmpty() ? NONE : new String[] { value.intern() };
	}

	/** Style names are separated by spaces. */
	protected static String[] split(String names) {
		if (names == null || names.trim().isEmpty()) {
			return NONE;
		}
		// Trimming first avoids an empty leading part: " a  b " splits into [a, b].
		String[] parts = names.trim().split("\\s+");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].intern();
		}
		return parts;
	}

	@Override
	public int getValueCount(int dim) {
		return values()[dim].length;
	}

	@Override
	public String getValue(int dim, int valnr) {
		return values()[dim][valnr];
	}

}
