/*
 * Matches opaque components whose background is null or a UIResource; unlike the
 * no-custom-background check, it never compares the color's value.
 */
package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

@ReflectionTarget
@CodeGroup ("cezanne-core")
public class ContextConditionOpaqueAndBackgroundColorUIResource extends ContextCondition
{
    @Override
    public boolean matches (CezanneContext<?> context)
    {
        JComponent component = context.getComponent ();
        if (component == null || !component.isOpaque ())
        {
            return false;
        }
        Color color = component.getBackground ();
        // Null passes too, so an opaque component with no background of its own matches.
        return color == null || color instanceof UIResource;
    }
}
