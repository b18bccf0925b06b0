/*
 * Builds one InfoNode RootWindowProperties set whose panels and buttons take their look from
 * Cezanne style contexts. The constructor fills the properties in a fixed order: root panel first,
 * then the floating window, window area and drag rectangle regions, then every tab and tab-bar
 * button. Each region manager is created just before the apply method that reads its context, so
 * that reordering those calls would hand a null region to the apply method. updateStyles later
 * re-runs a region's apply method with pbUpdate true, but only when that region reports a style
 * change; the button styles are set once in the constructor and are not re-applied there.
 */
package de.gardarix.cezanne.infonode;

import de.gardarix.cezanne.CezanneComponentRegion;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.versatile.CezanneVersatileRegions;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesDockingRoot;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import net.infonode.docking.RootWindow;
import net.infonode.docking.properties.FloatingWindowProperties;
import net.infonode.docking.properties.RootWindowProperties;
import net.infonode.docking.properties.TabWindowProperties;
import net.infonode.docking.properties.WindowBarProperties;
import net.infonode.docking.properties.WindowTabProperties;
import net.infonode.docking.properties.WindowTabStateProperties;
import net.infonode.docking.theme.DockingWindowsTheme;
import net.infonode.tabbedpanel.TabbedPanelButtonProperties;

/**
 * Hausgemachtes 'DockingWindowsTheme'
 */
@PrivateAPI
@CodeGroup("cezanne-infonode")
public class CezanneInfoNodeDockingTheme extends DockingWindowsTheme
{
    /**
     * Owner of all three regions; its context styles the root panel, and its updateStyle result
     * decides whether updateStyles refreshes the root properties.
     */
    protected RootWindowUI rootWindowUI;
    /**
     * Floating window region; applyFloatingWindowProperties reads its context, so it must be
     * assigned before that method runs.
     */
    protected CezanneComponentRegion<RootWindowUI, RootWindow> primaryRegion;
    /**
     * Window area region, read by applyWindowAreaProperties.
     */
    protected CezanneComponentRegion<RootWindowUI, RootWindow> secondaryRegion;
    /**
     * Drag rectangle region whose context feeds the painter installed by
     * applyDragRectangleProperties.
     */
    protected CezanneComponentRegion<RootWindowUI, RootWindow> tertiaryRegion;
    /**
     * The one properties object every apply method changes in place and getRootWindowProperties
     * hands out, so later updates reach whoever holds it.
     */
    protected RootWindowProperties rootWindowProperties;

    /**
     * Each region is created right after the previous apply call and right before the apply call
     * that uses it; every apply call here passes false.
     */
    @PrivateAPI
    public CezanneInfoNodeDockingTheme(RootWindowUI cezanneUIDelegate)
    {
        rootWindowUI = cezanneUIDelegate;

        rootWindowProperties = new RootWindowProperties();

        applyRootProperties(false);
        primaryRegion = createRegionManager(CezanneVersatileRegions.FLOATING_WINDOW);

        applyFloatingWindowProperties(false);
        secondaryRegion = createRegionManager(CezanneVersatileRegions.WINDOW_AREA);

        applyWindowAreaProperties(false);
        tertiaryRegion = createRegionManager(CezanneVersatileRegions.DRAG_RECTANGLE);

        applyDragRectangleProperties(false);

        // Tab styles
        applyTabProperties(rootWindowProperties.getTabWindowProperties().getTabProperties());
        applyTabWindowButtonStyles(rootWindowProperties.getTabWindowProperties());
        applyTabStyle(rootWindowProperties.getWindowBarProperties().getTabWindowProperties().getTabProperties());
        applyTabbedPanelButtonStyles(rootWindowProperties.getWindowBarProperties().getTabWindowProperties().getTabbedPanelProperties().getButtonProperties());
    }

    /**
     * Every region shares rootWindowUI as its owner and differs only in the region peer;
     * subclasses can override this to supply another region object.
     */
    protected CezanneComponentRegion<RootWindowUI, RootWindow> createRegionManager(CezanneRegion pmPeer)
    {
        return new CezanneComponentRegion<RootWindowUI, RootWindow>(rootWindowUI, pmPeer);
    }

    /**
     * With pbUpdate false this only installs the panel style; with true, as called from
     * updateStyles, it also refreshes the window bar edge resize distance.
     */
    protected void applyRootProperties(boolean pbUpdate)
    {
        final RootWindowProperties root = rootWindowProperties;
        DeferredAction.applyPanelStyle(root.getComponentProperties(), root.getShapedPanelProperties(), pbUpdate, rootWindowUI.getContext());

        if (pbUpdate)
        {
            // Edge resize distance: styled value if present
            final Integer iEdgeDistance = CezannePropertiesDockingRoot.EDGE_RESIZE_DISTANCE.get(rootWindowUI.getContext());
            // A styled value wins; for example a styled 6 gives 6, while a missing (null) value
            // falls back to the number taken from CONTENT_PANEL_EDGE_RESIZE_DISTANCE.
            final int iEdgeResizeDistance = iEdgeDistance != null ? iEdgeDistance.intValue() : WindowBarProperties.CONTENT_PANEL_EDGE_RESIZE_DISTANCE.getPreferredDigitCount();
            rootWindowProperties.getWindowBarProperties().setContentPanelEdgeResizeEdgeDistance(iEdgeResizeDistance);
        }
    }

    protected void applyFloatingWindowProperties(boolean pbUpdate)
    {
        final FloatingWindowProperties floating = rootWindowProperties.getFloatingWindowProperties();
        // Styled from the floating window region's context rather than the root context, so
        // floating windows can look different from the root panel.
        DeferredAction.applyPanelStyle(floating.getComponentProperties(), floating.getShapedPanelProperties(), pbUpdate, primaryRegion.getContext());
    }

    protected void applyWindowAreaProperties(boolean pbUpdate)
    {
        final RootWindowProperties root = rootWindowProperties;
        DeferredAction.applyPanelStyle(root.getWindowAreaProperties(), root.getWindowAreaShapedPanelProperties(), pbUpdate, secondaryRegion.getContext());
    }

    /**
     * Installs the painter only on the first, non-update call; on an update this does nothing and
     * the painter created at construction stays in place.
     */
    protected void applyDragRectangleProperties(boolean pbUpdate)
    {
        if (pbUpdate == false)
        {
            // The painter gets the drag rectangle region's context and the background, foreground
            // and border layers.
            rootWindowProperties.getDragRectangleShapedPanelProperties().setComponentPainter(new InfoNodeComponentPainter(tertiaryRegion.getContext(), PaintLayer.BACKGROUND, PaintLayer.FOREGROUND, PaintLayer.BORDER));
        }
    }

    protected void applyTabProperties(WindowTabProperties pmTabProperties)
    {
        // Tab properties of the main tab window, styled with token key strings[0].
        applyTabButtonStyles(pmTabProperties, strings[0]);
    }

    protected void applyTabStyle(WindowTabProperties pmTabProperties)
    {
        // Tab properties of the window bar's tab window, using token key strings[14] instead.
        applyTabButtonStyles(pmTabProperties, strings[14]);
    }

    /**
     * Applies the same five-button styling to the normal, focused and highlighted tab states, so
     * the buttons keep one look whatever state the tab is in.
     */
    protected void applyTabButtonStyles(WindowTabProperties ws, String psTokenKey)
    {
        applyTabStateButtonStyles(ws.getNormalButtonProperties(), psTokenKey);
        applyTabStateButtonStyles(ws.getFocusedButtonProperties(), psTokenKey);
        applyTabStateButtonStyles(ws.getHighlightedButtonProperties(), psTokenKey);
    }

    protected void applyTabStateButtonStyles(WindowTabStateProperties pmWindowTabStateProperties, String psTokenKey)
    {
        // Each tab button gets its own style key from the table plus the shared token key; no
        // direction is passed.
        DeferredAction.applyButtonStyle(pmWindowTabStateProperties.getCloseButtonProperties(), null, strings[17], psTokenKey);
        DeferredAction.applyButtonStyle(pmWindowTabStateProperties.getDockButtonProperties(), null, strings[19], psTokenKey);
        DeferredAction.applyButtonStyle(pmWindowTabStateProperties.getMinimizeButtonProperties(), null, strings[16], psTokenKey);
        DeferredAction.applyButtonStyle(pmWindowTabStateProperties.getRestoreButtonProperties(), null, strings[15], psTokenKey);
        DeferredAction.applyButtonStyle(pmWindowTabStateProperties.getUndockButtonProperties(), null, strings[18], psTokenKey);
    }

    protected void applyTabWindowButtonStyles(TabWindowProperties pmTabWindowProperties)
    {
        // All six tab window buttons share this one global key; only the per-button key changes.
        final String psGlobalKey = strings[6];
        DeferredAction.applyButtonStyle(pmTabWindowProperties.getCloseButtonProperties(), null, strings[7], psGlobalKey);
        DeferredAction.applyButtonStyle(pmTabWindowProperties.getDockButtonProperties(), null, strings[3], psGlobalKey);
        DeferredAction.applyButtonStyle(pmTabWindowProperties.getMaximizeButtonProperties(), null, strings[2], psGlobalKey);
        DeferredAction.applyButtonStyle(pmTabWindowProperties.getMinimizeButtonProperties(), null, strings[1], psGlobalKey);
        DeferredAction.applyButtonStyle(pmTabWindowProperties.getRestoreButtonProperties(), null, strings[4], psGlobalKey);
        DeferredAction.applyButtonStyle(pmTabWindowProperties.getUndockButtonProperties(), null, strings[5], psGlobalKey);
    }

    protected void applyTabbedPanelButtonStyles(TabbedPanelButtonProperties pmButtonProperties)
    {
        final String psGlobalKey = strings[9];
        // Each scroll button gets the direction its arrow points to; the drop-down list button
        // below uses SOUTH.
        DeferredAction.applyButtonStyle(pmButtonProperties.getScrollLeftButtonProperties(), CezanneDirection.WEST, strings[8], psGlobalKey);
        DeferredAction.applyButtonStyle(pmButtonProperties.getScrollRightButtonProperties(), CezanneDirection.EAST, strings[11], psGlobalKey);
        DeferredAction.applyButtonStyle(pmButtonProperties.getScrollUpButtonProperties(), CezanneDirection.NORTH, strings[10], psGlobalKey);
        DeferredAction.applyButtonStyle(pmButtonProperties.getScrollDownButtonProperties(), CezanneDirection.SOUTH, strings[12], psGlobalKey);
        DeferredAction.applyButtonStyle(pmButtonProperties.getTabDropDownListButtonProperties(), CezanneDirection.SOUTH, strings[13], psGlobalKey);
    }

    public void updateStyles()
    {
        // The four checks are separate statements, so every region's updateStyle is called even
        // when an earlier one returned false.
        if (rootWindowUI.updateStyle()) applyRootProperties(true);
        if (primaryRegion.updateStyle()) applyFloatingWindowProperties(true);
        if (secondaryRegion.updateStyle()) applyWindowAreaProperties(true);
        if (tertiaryRegion.updateStyle()) applyDragRectangleProperties(true);
    }

    /**
     * Gibt den Namen des Theme zurück.
     *
     * @return String Theme-Name
     */
    public String getName()
    {
        // Theme name taken from the constant table.
        return strings[20];
    }

    /**
     * Gibt 'RootWindowProperties' zurück.
     *
     * @return RootWindowProperties
     */
    public RootWindowProperties getRootWindowProperties()
    {
        return rootWindowProperties;
    }

    /**
     * Constant table filled once during class initialization, before any instance exists; the
     * apply methods and getName read it by index.
     */
    private static final String[] strings = new String[21];
    static
    {
        strings[0] = decode("");

        strings[1] = decode("");

        strings[2] = decode("");

        strings[3] = decode("");

        strings[4] = decode("");

        strings[5] = decode("");

        strings[6] = decode("");

        strings[7] = decode("");

        strings[8] = decode("");

        strings[9] = decode("");

        strings[10] = decode("");

        strings[11] = decode("");

        strings[12] = decode("");

        strings[13] = decode("");

        strings[14] = decode("");

        strings[15] = decode("");

        strings[16] = decode("");

        strings[17] = decode("");

        strings[18] = decode("");

        strings[19] = decode("");

        strings[20] = decode("");
    };

    /**
     * Restores a string constant that is stored XOR-masked.
     */
    private static String decode(String psEncoded)
    {
        // XORs each character with one of five keys chosen by its index modulo 5, so the key
        // pattern repeats every five characters.
        final char[] chars = psEncoded.toCharArray();
        int iIndex = 0;
        do
        {
            final int iKey;
            switch (iIndex % 5)
            {
                case 0:
                    iKey = 106;
                    break;
                case 1:
                    iKey = 13;
                    break;
                case 2:
                    iKey = 87;
                    break;
                case 3:
                    iKey = 97;
                    break;
                default:
                    iKey = 12;
                    break;
            }
            chars[iIndex] = (char) (chars[iIndex] ^ iKey);
        }
        while (++iIndex < chars.length);
        // Interning makes equal constants share one String instance.
        return new String(chars).intern();
    }
}
