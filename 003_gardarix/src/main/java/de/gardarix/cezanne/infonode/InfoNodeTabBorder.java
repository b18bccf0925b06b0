/*
 * Tab border for InfoNode tabs that paints a Cezanne context's layers and takes its insets from
 * that context. Each use first sets the shared context's region state to the constructor-time
 * state ORed with bits derived from the component. The border shape is the full rectangle. The
 * insets are shifted vertically by the configured tab overlap when a titled tab is found for the
 * component and the stored state has bit 0x10 set.
 */
package de.gardarix.cezanne.infonode;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPaneTab;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;

import javax.swing.SwingConstants;

import net.infonode.gui.shaped.border.AbstractPolygonBorder;
import net.infonode.tabbedpanel.titledtab.TitledTab;

/**
 * Tab border that paints the layers of a Cezanne context.
 */
@CodeGroup("cezanne-infonode")
public class InfoNodeTabBorder extends AbstractPolygonBorder {

    private static final long serialVersionUID = 1L;
    protected CezanneContext<?> context;
    protected PaintLayer[] layers;
    protected int regionState;

    public InfoNodeTabBorder(CezanneContext<?> context, PaintLayer... layers) {
	super(null);

	this.context = context;
	this.layers = layers;
	this.regionState = this.context.getRegionState();
    }

    protected CezanneContext<?> contextFor(Component c) {
	context.setRegionState(regionState | InfoNodeUtil.regionStateOf(c));
	return context;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
	for (PaintLayer layer : layers) {
	    contextFor(c).paintLayer(layer, g, x, y, width, height);
	}
    }

    @Override
    protected Polygon createPolygon(Component c, int width, int height) {
	// Corners run clockwise from the top-left, so the polygon covers the whole box; for 40 by 20
	// the points are (0,0), (40,0), (40,20), (0,20).
	int[] xs = new int[] { 0, width, width, 0 };
	int[] ys = new int[] { 0, 0, height, height };
	return new Polygon(xs, ys, xs.length);
    }

    @Override
    public Insets getBorderInsets(Component c) {
	// Plain border insets and shaped insets are computed the same way, so layout and the painted
	// shape agree.
	return getShapedBorderInsets(c);
    }

    @Override
    protected Insets getShapedBorderInsets(Component c) {
	CezanneContext tabPainterContext = contextFor(c);
	Insets insets = tabPainterContext.getInsets(null);
	TitledTab tab = InfoNodeUtil.findTitledTab(c);

	// The overlap check uses the state stored at construction, not the per-component bits just
	// ORed into the context.
	if (tab != null && (regionState & 0x10) != 0) {
	    int overlap = CezannePropertiesTabbedPaneTab.TAB_OVERLAP.get(tabPainterContext).intValue();

	    if (overlap != 0) {
		CezanneDirection dir = InfoNodeUtil.toCezanneDirection(tab.getTabbedPanel().getProperties()
			.getTabAreaOrientation());
		// With an overlap of 3, a tab area placed at the top falls through with top minus 3 and
		// bottom plus 3. Placed at the bottom, the sign flips to top plus 3 and bottom minus 3.
		// Placed left or right, the insets are unchanged. The total vertical inset stays the same
		// in every case.
		switch (dir.getSwingConstantsPlacement()) {
		case SwingConstants.BOTTOM:
		    overlap = -overlap;
		    break;
		case SwingConstants.LEFT:
		case SwingConstants.RIGHT:
		    overlap = 0;
		    break;
		}
		insets.top -= overlap;
		insets.bottom += overlap;
	    }
	}
	return insets;
    }
}
