/*
 * Takes its color from the context by asking it for the usage named by the subclass-specific load
 * attribute; a null answer lets getColor fall through to the links.
 */
package de.gardarix.cezanne.color;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColorContext
        extends
        CezanneColor {

    private static final long serialVersionUID = 1;

    protected ColorUsage usage3;

    @Override
    protected void applyUsage(String u) {
        usage3 = ColorUsage.valueOf(u);
    }

    @Override
    protected Color computeColor(CezanneContext<?> context) {
        return context.getColor(usage3);
    }

}
