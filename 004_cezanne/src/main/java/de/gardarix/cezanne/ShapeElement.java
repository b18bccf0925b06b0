/*
 * Stores one fixed integer point that can be serialized and is compared by its coordinates.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

/**
 * A point of a {@link ShapeFrame}.
 */
@CodeGroup("cezanne-core")
public class ShapeElement implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Final fields keep a point unchanged once it is built, so its hash stays stable.
	 */
	protected final int x;
	protected final int y;

	public ShapeElement(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ShapeElement && ((ShapeElement) obj).x == x && ((ShapeElement) obj).y == y;
	}

	@Override
	public int hashCode() {
		// Equal points give equal hashes; (2, 3) gives 2 * 31 + 3 = 65.
		return x * 31 + y;
	}
}
