/*
 * Identifies a cell by column x and row y; equality and hash use both, so changing x or y of a key
 * already stored in a hash map makes it unfindable.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The key of a cell of a {@link RuleTable}: its column and row.
 */
@CodeGroup("cezanne-core")
public final class PageKey {

	protected int x;
	protected int y;

	public PageKey(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PageKey && ((PageKey) obj).x == x && ((PageKey) obj).y == y;
	}

	@Override
	public int hashCode() {
		// Distinct keys can collide: (1, 2) and (0, 33) both give 33, and equals still tells them
		// apart.
		return x * 31 + y;
	}

	@Override
	public String toString() {
		return x + "," + y;
	}

}
