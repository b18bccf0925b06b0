package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.ui.CezanneSeparatorUI;
import de.gardarix.cezanne.property.region.CezannePropertiesPopupMenuSeparator;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Cezanne UI for {@link javax.swing.JPopupMenu.Separator}.
 *
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezannePopupMenuSeparatorUI extends CezanneSeparatorUI
        implements CezannePropertiesPopupMenuSeparator {

    /**
     * Creates a new instance of this UI for the given component.
     *
     * @param c associated component
     */
    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezannePopupMenuSeparatorUI();
    }


}
