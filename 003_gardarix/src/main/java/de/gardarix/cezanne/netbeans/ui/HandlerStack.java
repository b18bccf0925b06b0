package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;

/**
 * The styled gap between the text of a NetBeans view tab and the control buttons placed inside it.
 */
@CodeGroup("cezanne-netbeans")
final class HandlerStack {

	/** The style property of the gap. */
	static final CezanneProperty<Integer> CONTROL_GAP = new CezanneProperty<Integer>("controlGap", Integer.valueOf(4));

	private HandlerStack() {
	}

	/**
	 * @return The gap in the style of the given tab context.
	 */
	static Integer get(CezanneContext<?> context) {
		Integer gap = CONTROL_GAP.get(context);
		// Falls back to the property's default when the style gives no value.
		return gap == null ? CONTROL_GAP.getDefaultValue() : gap;
	}

}
