package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The attribute values of a component that override those of its style, set through the remote methods.
 * <code>null</code> means not overridden.
 */
@CodeGroup("cezanne-core")
public class ComponentAttributeOverride {

	protected Integer value;

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	/** @return <code>true</code> if nothing is overridden. */
	public boolean isEmpty() {
		// Only the single value counts, so setting it back to null makes the override empty again.
		return value == null;
	}
}
