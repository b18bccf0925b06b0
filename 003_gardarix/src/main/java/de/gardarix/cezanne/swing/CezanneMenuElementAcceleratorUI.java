/*
 * Holds the accelerator region of a menu item, tied to the item's stylable UI and to a region
 * passed to the CezanneComponentRegion constructor. Each style pass copies ACCELERATOR_TEXT from
 * the context into a field, and getAcceleratorText returns that field; it stays null until the
 * first style pass.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneComponentRegion;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.swing.properties.CezannePropertiesMenuElementAccelerator;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JMenuItem;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneMenuElementAcceleratorUI<T extends JMenuItem>
        extends CezanneComponentRegion<CezanneStylable<T>, T>
        implements CezannePropertiesMenuElementAccelerator {

    protected String acceleratorText;


    public CezanneMenuElementAcceleratorUI(
            final CezanneStylable<T> menuElementUI,
            final CezanneRegion acceleratorRegion) {
        super(menuElementUI, acceleratorRegion);
    }



    // STYLE

    @Override
    public void installStyle(CezanneContext<T> context, boolean initial, boolean onlyScale) {
        // Read again on every pass, including scale-only ones, because the onlyScale flag is not
        // checked.
        acceleratorText = ACCELERATOR_TEXT.get(context);
    }


    // PROPERIES

    public String getAcceleratorText() {
        return acceleratorText;
    }
}
