/*
 * Paints an InfoNode component area by running each configured paint layer of one Cezanne context,
 * in array order, over the given rectangle. Before each layer is painted and before the foreground
 * color is read, the shared context's region state is reset to the state captured at construction
 * ORed with bits derived from the component. This lets one painter serve components in different
 * states.
 */
package de.gardarix.cezanne.infonode;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import net.infonode.gui.componentpainter.AbstractComponentPainter;
import net.infonode.util.Direction;

/**
 * ComponentPainter that paints the layers of a Cezanne context.
 */
@CodeGroup("cezanne-infonode")
public class InfoNodeComponentPainter extends AbstractComponentPainter {

    private static final long serialVersionUID = 1L;
    protected CezanneContext<?> context;
    protected PaintLayer[] layers;
    /**
     * Base region state taken from the context at construction. Per-component bits are ORed onto
     * this fixed base on every use, so bits set for one component are replaced when the next
     * component is handled.
     */
    protected int regionState;

    public InfoNodeComponentPainter(CezanneContext<?> context, PaintLayer... layers) {
	this.context = context;
	this.layers = layers;
	this.regionState = this.context.getRegionState();
    }

    protected CezanneContext<?> contextFor(Component c) {
	context.setRegionState(regionState | InfoNodeUtil.regionStateOf(c));
	return context;
    }

    @Override
    public Color getColor(Component c) {
	return contextFor(c).getColor(ColorUsage.FOREGROUND);
    }

    @Override
    public void paint(Component c, Graphics g, int x, int y, int width, int height, Direction direction, boolean horizontalFlip, boolean verticalFlip) {
	// The direction and both flip flags are ignored, so this call paints the same layers as the
	// plain overload.
	paint(c, g, x, y, width, height);
    }

    @Override
    public void paint(Component c, Graphics g, int x, int y, int width, int height) {
	for (PaintLayer layer : layers) {
	    contextFor(c).paintLayer(layer, g, x, y, width, height);
	}
    }
}
