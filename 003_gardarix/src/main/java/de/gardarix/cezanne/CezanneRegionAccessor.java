/*
 * Declares how region data is read for painting: the region, its name, tag, orientation,
 * direction, custom style binding, bounds, state and style name. Each method takes the same look
 * and feel, component and UI, so callers pass whatever they have and leave the rest null.
 * CezanneStandardRegionAccessor shows one way to choose among them.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Rectangle;

@CodeGroup(value = "cezanne-core")
@PrivateAPI
public interface CezanneRegionAccessor
{

    @PrivateAPI
    abstract CezanneRegion getRegion(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);

    @PrivateAPI
    abstract String getName(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);

    @PrivateAPI
    abstract String getTag(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui);

    @PrivateAPI
    abstract CezanneOrientation getOrientation(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);

    @PrivateAPI
    abstract CezanneDirection getDirection(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);

    @PrivateAPI
    abstract String getCustomStyleBindingValue(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui);

    /**
     * Returns the bounds of the region rendered by the given {@code CezanneUI}
     * or {@code Component}.
     */
    @PrivateAPI
    abstract Rectangle getBounds(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);

    /**
     * State is an int, so an implementation must return some value even when it has nothing to
     * inspect.
     */
    @PrivateAPI
    abstract int getState(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);

    @PrivateAPI
    abstract String getStyleName(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);

}
