/*
 * Accepts a style whose component is opaque and whose background is either unset or a UIResource,
 * the Swing marker for values installed by the look and feel. A missing component or a non-opaque
 * one gives false.
 */
package de.gardarix.cezanne.painter.condition;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.Property;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

@UiMarker
public class PainterConditionOpaqueAndBackgroundColorUIResource implements PainterCondition {

    private static final long serialVersionUID = 1L;
    public static int hitCount;
    
    @Override
    public boolean accepts(ComponentStyle2<?> style) {
        int count = hitCount;
        JComponent comp = style.getComponent();
        if (comp != null)
        {
            if (comp.isOpaque())
            {
                Color bg = comp.getBackground();
                // A null background is accepted, as is one installed as a UIResource. A plain
                // Color placed on the component rejects the style, so an explicitly chosen
                // background is left alone.
                return (((bg == null) || (bg instanceof UIResource)));
            }
        }
        if (Property.evalCount != 0)
            hitCount = count + 1;
        return false;
    }

}
