/*
 * Holds a fixed base color, given to the constructor or parsed in applyUsage, and passes it
 * through the look and feel's theme filter when one is available.
 */
package de.gardarix.cezanne.color;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.theme.filter.CezanneFilterContext;
import de.gardarix.cezanne.theme.filter.CezanneThemeFilter;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColorRegular
        extends
        CezanneColor {

    protected Color baseColor;

    protected CezanneFilterContext<? extends Color> filterContext;

    public CezanneColorRegular() {
    }

    public CezanneColorRegular(Color color) {
        this.baseColor = color;
    }

    @Override
    protected void applyUsage(String u) {
        baseColor = ColorMath.parseColor(u);
    }

    @Override
    protected Color computeColor(CezanneContext<?> context) {
        // The filter context is created once with the base color and usage and then cached, so
        // later calls ignore a different context; until a theme filter is found, creation is
        // retried on each call and the unfiltered base color is returned.
        if (filterContext == null) {
            CezanneLookAndFeel lf = context == null
                    ? null
                    : context.getLookAndFeel();

            CezanneThemeFilter f = lf == null
                    ? null
                    : lf.getThemeFilter();

            if (f != null) {
                filterContext = f.createContext(baseColor,
                        getUsage(),
                        null);
            }
        }

        if (filterContext != null) {
            return filterContext.getFiltered();
        }

        return baseColor;
    }

}
