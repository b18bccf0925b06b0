package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneComponentRegion;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JScrollBar;
import javax.swing.UIManager;

/**
 * Paints the thumb of a scroll bar as a region of its own.
 */
@CodeGroup("cezanne-core")
public class ThumbPainter extends CezanneComponentRegion<CezanneScrollBarUI, JScrollBar> {

    public ThumbPainter(CezanneScrollBarUI ui) {
        super(ui, CezanneSwingRegions.SCROLL_BAR_THUMB);
    }

    /**
     * Sets the minimum and maximum thumb size of the scroll bar from the scroll bar defaults.
     */
    @Override
    public void installStyle(CezanneContext<JScrollBar> context, boolean force, boolean updateSynchronizer) {
        // Read at every install so the current defaults apply; getDimension gives null where the
        // defaults hold no Dimension under the key.
        componentUI.setMinimumThumbSize(UIManager.getDimension("ScrollBar.minimumThumbSize"));
        componentUI.setMaximumThumbSize(UIManager.getDimension("ScrollBar.maximumThumbSize"));
    }

    public void setBounds(Rectangle bounds) {
        setRegionBounds(bounds);
    }

    public void paint(Graphics g) {
        // Empty bounds paint nothing.
        if (getRegionBounds().isEmpty()) {
            return;
        }
        paintRegion(g);
    }
}
