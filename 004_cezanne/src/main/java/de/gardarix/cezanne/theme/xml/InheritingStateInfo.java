package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneStateInfo;
import de.gardarix.util.integrated.CodeGroup;

/**
 * A state info that is derived from the state info of another component
 * state of the same style, once that one is known.
 */
@CodeGroup("cezanne-core")
public class InheritingStateInfo extends CezanneStateInfo {
	/**
	 * A component state of the same style, not a state info; the info it stands for is looked up
	 * by whoever reads it.
	 */
	protected final int baseState;

	public InheritingStateInfo(int componentState, int baseState) {
		setComponentState(componentState);
		this.baseState = baseState;
	}

	/**
	 * @return the component state whose state info this one derives from
	 */
	public int getBaseState() {
		return baseState;
	}
}
