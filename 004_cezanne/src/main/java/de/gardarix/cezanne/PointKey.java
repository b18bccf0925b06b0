/*
 * Holds two changeable integers, compared and hashed by value, for use as a map key.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A mutable pair of integer keys, usable as a map key.
 */
@CodeGroup("cezanne-core")
public class PointKey {
	protected int x;
	protected int y;

	public PointKey(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	/**
	 * Changing x or y while the key sits in a hash map changes its hash, so the entry can no
	 * longer be found.
	 */
	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PointKey)) {
			return false;
		}
		PointKey other = (PointKey) obj;
		return x == other.x && y == other.y;
	}

	@Override
	public int hashCode() {
		// For (1, 2) this gives 31 * 1 + 2 = 33.
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
