/*
 * Region store that first tests the component with UiClassChecks and returns the primary or
 * secondary versatile region on a match; any other component is passed to the wrapped store.
 */
package de.gardarix.cezanne.swingx;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.CezanneRegionStore;
import de.gardarix.cezanne.RegionStoreDelegate;
import de.gardarix.cezanne.util.UiClassChecks;
import de.gardarix.cezanne.versatile.CezanneVersatileRegions;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

@CodeGroup("cezanne-swingx")
public class SwingXRegionStore extends RegionStoreDelegate {

    public SwingXRegionStore(CezanneRegionStore delegate) {
        super(delegate);
    }

    @Override
    public CezanneRegion getRegionFor(JComponent component) {
        // The primary check runs first, so a component that passes both checks gets PRIMARY_UI.
        if (UiClassChecks.isPrimaryUi(component)) {
            return CezanneVersatileRegions.PRIMARY_UI;
        } else if (UiClassChecks.isSecondaryUi(component)) {
            return CezanneVersatileRegions.SECONDARY_UI;
        }

        return super.getRegionFor(component);
    }
}
