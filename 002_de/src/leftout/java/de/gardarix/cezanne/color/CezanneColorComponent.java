/*
 * Derives its color from the Swing component held by the context: the usage named by the
 * subclass-specific load attribute selects the component's background or foreground, and that name
 * must match a ColorUsage constant exactly. With no component or any other usage it yields null,
 * so getColor falls through to the parent and fallback links.
 */
package de.gardarix.cezanne.color;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;

import javax.swing.JComponent;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColorComponent
        extends
        CezanneColor {

    private static final long serialVersionUID = 1;

    protected ColorUsage usage2;

    @Override
    protected void applyUsage(String u) {
        usage2 = ColorUsage.valueOf(u);
    }

    @Override
    protected Color computeColor(CezanneContext<?> context) {
        JComponent component = context.getComponent();

        if (component == null) {
            return null;
        }

        switch (
        usage2
        ) {

        case BACKGROUND:
            return component.getBackground();

        case FOREGROUND:
            return component.getForeground();

        default:
            return null;

        }
    }

}
