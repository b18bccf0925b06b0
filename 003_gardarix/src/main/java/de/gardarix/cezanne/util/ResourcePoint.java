package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Point;

import javax.swing.plaf.UIResource;

/**
 * A point that implements {@link UIResource}.  This is used for resources in
 * a look and feel.
 * 
 */
@CodeGroup("cezanne-core")
public class ResourcePoint extends Point implements UIResource {
	/**
	 * For serialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new resource point.
	 */
	public ResourcePoint() {
	}

	/**
	 * Creates a new resource point.
	 * 
	 * @param x the x coordinate
	 * @param y the y coordinate
	 */
	public ResourcePoint(int x, int y) {
		super(x, y);
	}
}
