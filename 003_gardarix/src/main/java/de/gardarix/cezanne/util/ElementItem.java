/*
 * Holds an immutable pair of strings that compares and hashes by both parts, so two pairs with
 * equal parts can be found in lists or used as map keys.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

/**
 * A pair of two strings read from a theme element.
 */
@CodeGroup("cezanne-core")
public class ElementItem implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final String first;
	protected final String second;

	public ElementItem(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ElementItem)) {
			return false;
		}
		ElementItem other = (ElementItem) obj;
		return CezanneJavaUtil.equals(first, other.first) && CezanneJavaUtil.equals(second, other.second);
	}

	@Override
	public int hashCode() {
		// A null part counts as 0, so first "a" (hash 97) with a null second gives 97 * 31 = 3007.
		return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
	}

	@Override
	public String toString() {
		// A null part prints as "null", for example "key=null".
		return first + "=" + second;
	}

}
