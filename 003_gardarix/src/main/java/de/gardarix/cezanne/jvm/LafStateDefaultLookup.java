package de.gardarix.cezanne.jvm;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The JDK defaults lookup of a {@link LafState}: asks the state first, then the UI manager.
 */
@CodeGroup("cezanne-jvm")
public class LafStateDefaultLookup extends ChainedDefaultLookup {

	public LafStateDefaultLookup(LafState state) {
		// The state is the first source of the chain.
		super(state);
	}

}
