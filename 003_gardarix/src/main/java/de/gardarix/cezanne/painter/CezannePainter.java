/*
 * A contract for painters: each has a name and a config, can paint a rectangle in a context, can
 * be cloned, serialized and merged, and can answer hit tests.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.util.Mergeable;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

@CodeGroup("cezanne-core")
@PrivateAPI
public interface CezannePainter extends Serializable, Cloneable, Mergeable<CezannePainter>
{
	@PrivateAPI
	public String getName();
	
	@PrivateAPI
	public PainterConfig getConfig();
	
	/** Called by merge on the other painter; returns the merged result. */
	@PrivateAPI
	public CezannePainter mergeReverse();
	
	@PrivateAPI
	public void paint(CezanneContext<?> context, Graphics g, int x, int y, int width, int height);
	
	@PrivateAPI
	public CezannePainter clone();
	
	/**
	 * The answer has three values. TRUE or FALSE is a definite hit or miss, and null means this
	 * painter has no opinion.
	 */
	@PrivateAPI
	public Boolean contains(CezanneContext<?> context, Rectangle bounds, int x, int y);
}
