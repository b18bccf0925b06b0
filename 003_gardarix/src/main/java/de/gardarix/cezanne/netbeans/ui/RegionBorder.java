package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

import de.gardarix.cezanne.attached.AttachedComponentUI;
import de.gardarix.cezanne.versatile.CezanneVersatileRegions;

/**
 * Generic border class that makes various region types available for rendering generic non-Cezanne Swing UIs.
 */
@CodeGroup ("cezanne-netbeans")
public class RegionBorder extends AbstractBorder implements UIResource {
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Delegate to abuse the rendering stack.
     */
    protected AttachedComponentUI<?> region;

    /**
     * Empty component that is used as the component to be rendered to.
     */
    protected JComponent host;

    /**
     * Create a new border with the given style type.
     * 
     * @param feel look-n-feel (not used)
     * @param direction region direction (NORTH, SOUTH, ...)
     */
    public RegionBorder(CezanneLookAndFeel feel, CezanneDirection direction) {
        host = new JComponent() {
            /**
             * Serial version UID.
             */
            private static final long serialVersionUID = 1L;
        };
        
        region = new AttachedComponentUI<>(host, CezanneVersatileRegions.BORDER);
        region.setDirection(direction);
        region.setStyleKey(styleKey);
        region.setRegionState(0);
        region.installUI(host);
    }
    
    /**{@inheritDoc}*/
    @Override
    public boolean isBorderOpaque() {
        return region.getContext().isOpaque();
    }
    
    /**{@inheritDoc}*/
    @Override
    public Insets getBorderInsets(Component c) {
        return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }
    
    /**{@inheritDoc}*/
    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        return region.getContext().getInsets(insets);
    }

    /**{@inheritDoc}*/
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        region.setRegionBounds(new Rectangle(x, y, width, height));
        region.update(g, (JComponent)c);
    }
    
    /**
     * Default style key for rendering this type of region.
     */
    private static final String styleKey = "".intern();
}
