package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The validation state of a component, which its style can show. The first state is "none".
 */
@CodeGroup("cezanne-core")
public enum CezanneValidationState {
	/**
	 * This is ordinal 0, which the type's contract names as the first state.
	 */
	NONE,
	VALID,
	WARNING,
	ERROR
}
