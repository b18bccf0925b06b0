/*
 * Holds two font-size values as one serializable pair with value equality. Two pairs are equal
 * when their first elements match and their second elements match, in that order. The hash mixes
 * the same two fields, so pairs can serve as hash keys.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.FontSize;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

/**
 * A pair of objects.
 */
@CodeGroup("cezanne-core")
public class ObjectPair implements Serializable {

	private static final long serialVersionUID = 1L;

	/** First object */
	protected FontSize first;

	/** Second object */
	protected FontSize second;

	/**
	 * @param first
	 *            The first element
	 * @param second
	 *            The second element
	 */
	public ObjectPair(FontSize first, FontSize second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * @return The first element.
	 */
	public FontSize getFirst() {
		return this.first;
	}

	/**
	 * @return The second element.
	 */
	public FontSize getSecond() {
		return this.second;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Because the test uses instanceof, a subclass instance can compare equal to a plain pair
		// holding the same elements.
		if (!(o instanceof ObjectPair)) {
			return false;
		}
		ObjectPair otherPair = (ObjectPair) o;

		if (!CezanneJavaUtil.equals(this.first, otherPair.first)) {
			return false;
		}
		if (!CezanneJavaUtil.equals(this.second, otherPair.second)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// The hash starts from a seed for this class, then folds in first and then second, the
		// same fields equals compares.
		int hashPair = HashCodeUtil.hash(HashCodeUtil.seed(ObjectPair.class), this.first);
		hashPair = HashCodeUtil.hash(hashPair, this.second);
		return hashPair;
	}

}
