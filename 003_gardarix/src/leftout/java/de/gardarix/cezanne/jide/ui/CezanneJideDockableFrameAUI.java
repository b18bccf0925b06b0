package de.gardarix.cezanne.jide.ui;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.SlidingOverFrameContainer;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.AttachedComponentUI;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.versatile.CezanneVersatileRegions;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesDockingFastView;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesDockingView;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * Cezanne UI-Delegate Class CezanneJideDockableFrameAUI
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-dock")
public class CezanneJideDockableFrameAUI extends AttachedComponentUI<DockableFrame> implements CezannePropertiesDockingView,
        CezannePropertiesDockingFastView {

    protected boolean  inSlidingContainer;
    protected Border   frameBorder;

    /**
     * Constructor
     */
    public CezanneJideDockableFrameAUI(DockableFrame df) {
        super(df, CezanneVersatileRegions.DOCKING_VIEW);
    }

    /**
     * Create the CezanneJideDockableFrameAUI UI
     * 
     * @param c the dockable frame
     */
    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        DockableFrame jcmp = (DockableFrame) c;
        return CezanneUtil.createUI(jcmp, new CezanneJideDockableFrameAUI(jcmp), dockFrameStrings[0]);
    }

    @Override
    public void installUI(JComponent c) {
        refreshPlacement();
        super.installUI(c);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String evtPropName = evt.getPropertyName();
        if (CezanneStrings.equals(evtPropName, dockFrameStrings[2])) {
            if (getJComponent().getBorder() != frameBorder) {
                applyBorder(getContext(), /* force */true);
            }
            return;
        }
        if (CezanneStrings.equals(evtPropName, dockFrameStrings[1])) {
            if (refreshPlacement()) {
                updateStyle();
            }
            return;
        }

        super.propertyChange(evt);
    }

    /**
     * Switches the region depending on whether the frame lies in a sliding
     * container and updates the region direction.
     * 
     * @return true if the region or the direction changed
     */
    protected boolean refreshPlacement() {
        final DockableFrame c = (DockableFrame) getJComponent();
        boolean changed = false;

        boolean nowInSliding = (c.getParent() instanceof SlidingOverFrameContainer);
        if (nowInSliding != inSlidingContainer) {
            inSlidingContainer = nowInSliding;
            releaseContext();
            if (inSlidingContainer) {
                context = CezanneUtil.createContext(this, c, CezanneVersatileRegions.DOCKING_FAST_VIEW);
            }
            else {
                context = CezanneUtil.createContext(this, c, CezanneVersatileRegions.DOCKING_VIEW);
            }
            changed = true;
        }
        CezanneDirection slidingAreaDirection = null;
        if (inSlidingContainer) {
            DockingManager dockingManager = c.getDockingManager();
            for (int tryArea : new int[] {1, 2, 4, 8}) {
                if (dockingManager.getAutoHideContainer(tryArea).getSidePaneItem(c) != null) {
                    slidingAreaDirection = (tryArea == 8 ? CezanneDirection.WEST : slidingAreaDirection);
                    slidingAreaDirection = (tryArea == 4 ? CezanneDirection.EAST : slidingAreaDirection);
                    slidingAreaDirection = (tryArea == 1 ? CezanneDirection.NORTH : slidingAreaDirection);
                    slidingAreaDirection = (tryArea == 2 ? CezanneDirection.SOUTH : slidingAreaDirection);
                    break;
                }
            }
        }
        if (getRegionDirection() != slidingAreaDirection) {
            setRegionDirection(slidingAreaDirection);
            changed = true;
        }

        return changed;
    }

    @Override
    public void installStyle(CezanneContext<DockableFrame> ctx, boolean widgetSet, boolean scaleOnly) {
        if (!scaleOnly) {
            frameBorder = new CezanneBorder(ctx);
        }
        super.installStyle(ctx, widgetSet, scaleOnly);
    }

    @Override
    protected void applyBorder(CezanneContext<DockableFrame> ctx, boolean replaceForce) {
        DockableFrame c = ctx.getComponent();
        boolean replace = replaceForce;
        if (!replace) {
            Border currentBorder = c.getBorder();
            replace = (currentBorder == null || currentBorder instanceof UIResource);
        }
        if (replace) {
            c.setBorder(frameBorder);
        }
    }

    /**
     * Decodes a string that is stored XOR-ed with a five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] dockFrameStrings                                                              = { decode(""), decode(""), decode("") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
}
