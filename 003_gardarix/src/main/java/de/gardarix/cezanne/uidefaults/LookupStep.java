package de.gardarix.cezanne.uidefaults;

import de.gardarix.util.integrated.CodeGroup;

/**
 * An entry of a {@link DefaultsTable} that computes the next node of a lookup path from the {@link LookupState}.
 */
@CodeGroup("cezanne-core")
public interface LookupStep {

	/**
	 * @return The next node: a value, another {@link DefaultsTable} or another step.
	 */
	Object step(LookupState state);

}
