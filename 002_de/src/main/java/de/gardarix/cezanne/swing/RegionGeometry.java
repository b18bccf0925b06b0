/*
 * A UI contract that also provides regions. For a given CezanneCaret, it maps a rectangle and a
 * point into that caret's region.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.RegionProvider;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * <code>RegionGeometry</code> maps rectangles and points 
 * for a <code>CezanneCaret</code>'s region.
 */
@CodeGroup("cezanne-core")
public interface RegionGeometry<T extends JComponent> 
		extends CezanneUI<T>, RegionProvider {
	
	Rectangle getRegionBounds( CezanneCaret caret, Rectangle rect);
	
	Point getRegionLocation( CezanneCaret caret, Point point);
}
