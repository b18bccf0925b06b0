package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

/**
 * The style qualifier that describes a context and its parent contexts, to find the style rules that match the
 * context: per dimension the values of the context itself first, then those of its parents.
 */
@CodeGroup("cezanne-core")
public class ContextQuery extends StyleQualifier {

	private static final long serialVersionUID = 1L;

	public ContextQuery(CezanneContext<?> context) {
		super(describe(context));
	}

	/**
	 * Collects the values of the dimensions of the context and its parents, each dimension joined with
	 * {@link #VALUE_DELIMITER}; an empty value stands for none.
	 */
	protected static String[] describe(CezanneContext<?> context) {
		StringBuilder[] dimensions = new StringBuilder[DIMENSION_COUNT];
		for (int i = 0; i < DIMENSION_COUNT; i++) {
			dimensions[i] = new StringBuilder();
		}
		int depth = 0;
		// The walk stops after MAX_DYNAMIC_DIMENSION_DEPTH contexts; parents further up are not
		// described.
		for (CezanneContext<?> current = context; current != null && depth < MAX_DYNAMIC_DIMENSION_DEPTH;
		     current = current.getParent(), depth++) {
			CezanneRegionAccessor accessor = current.getRegionAccessor();
			CezanneLookAndFeel laf = current.getLookAndFeel();
			Component component = current.getComponent();
			CezanneUI<?> ui = current.getUI();
			CezanneRegion region = current.getRegion();

			String name = null;
			String tag = null;
			CezanneOrientation orientation = null;
			CezanneDirection direction = null;
			String custom = null;
			// Without an accessor, these values stay null and go in as empty slots at this depth.
			if (accessor != null) {
				name = accessor.getName(laf, component, ui);
				tag = accessor.getTag(laf, component, ui);
				orientation = accessor.getOrientation(laf, component, ui);
				direction = accessor.getDirection(laf, component, ui);
				custom = accessor.getCustomStyleBindingValue(laf, component, ui);
			}
			String parentName = null;
			// NAME2 takes the name of the Swing parent component, not the name from the parent
			// context.
			if (component != null && component.getParent() != null) {
				parentName = component.getParent().getName();
			}

			append(dimensions[DIMENSION_INDEX_REGION], depth, region == null ? null : region.getName());
			append(dimensions[DIMENSION_INDEX_NAME], depth, name);
			append(dimensions[DIMENSION_INDEX_NAME2], depth, parentName);
			append(dimensions[DIMENSION_INDEX_TAG], depth, tag);
			append(dimensions[DIMENSION_INDEX_ORIENTATION], depth, orientation == null ? null : orientation.getName());
			append(dimensions[DIMENSION_INDEX_DIRECTION], depth, direction == null ? null : direction.getName());
			append(dimensions[DIMENSION_INDEX_CUSTOM], depth, custom);
			// The style dimension always gets an empty slot, so every dimension holds one slot per
			// depth.
			append(dimensions[DIMENSION_INDEX_STYLE], depth, null);
		}
		String[] values = new String[DIMENSION_COUNT];
		for (int i = 0; i < DIMENSION_COUNT; i++) {
			values[i] = dimensions[i].toString();
		}
		return values;
	}

	private static void append(StringBuilder dimension, int depth, String value) {
		// Delimiters go between depths, never after the last one: "button", then null, then
		// "panel" gives "button", D, the empty string, D, "panel", where D is the delimiter.
		if (depth > 0) {
			dimension.append(VALUE_DELIMITER);
		}
		if (value != null) {
			// Any delimiter inside a value becomes '_', so one value can never split into two
			// depths.
			dimension.append(value.replace(VALUE_DELIMITER, '_'));
		}
	}
}
