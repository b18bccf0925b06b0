/*
 * Accepts a style only when it has a component and that component reports itself opaque; a style
 * without a component is rejected.
 */
package de.gardarix.cezanne.painter.condition;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.Property;
import de.gardarix.util.integrated.UiMarker;

import javax.swing.JComponent;

@UiMarker
public class PainterConditionOpaque implements PainterCondition {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean accepts(ComponentStyle2<?> style) {
        int count = PainterConditionOpaqueAndBackgroundColorUIResource.hitCount;
        JComponent comp = style.getComponent();
        // A null component cannot report opacity, so this case falls through to the false result
        // below.
        if (comp != null)
            return comp.isOpaque();
        else if (count != 0)
            Property.evalCount++;
        return false;
    }

}
