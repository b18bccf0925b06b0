/*
 * Serves as the look-and-feel delegate for a JSplitPane, routing style and painting through a
 * CezanneContext and adding painted regions around the two children. installDefaults builds a drag
 * painter, left and right SplitPaneChild regions and a CezanneSplitDivider, and wraps the base
 * layout manager in a CezanneSplitPaneLayout. When the mirror style is on and a horizontal pane
 * runs right to left, divider positions are mirrored: the delegate translates between the logical
 * location the split pane sees and the actual x position as width minus location minus divider
 * size. The delegate listens to its own pane's property changes to reorient, restyle or move the
 * divider. Child margins widen the minimum divider location and shrink the maximum.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSplitPane;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * @see BasicSplitPaneUI
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneSplitPaneUI extends BasicSplitPaneUI implements CezanneUI<JSplitPane>, CezannePropertiesSplitPane, PropertyChangeListener {

    /**
     * Property names and constants used below: indexes 0, 1, 2 and 4 are compared in
     * propertyChange and needsStyleUpdate, index 3 is the constraint the divider is added with,
     * and index 5 is returned by getKeyName.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    protected static final CezanneLogger LOGGER = CezanneLogger.getLogger(CezanneSplitPaneUI.class);

    /**
     * Shared by all instances and built on first request by getForwardFocusKeys and
     * getBackwardFocusKeys.
     */
    protected static volatile Set<KeyStroke> focusForwardKeys;
    protected static volatile Set<KeyStroke> focusBackwardKeys;

    protected CezanneContext<JSplitPane> context;
    protected SplitPaneChild leftRegion;
    protected SplitPaneChild rightRegion;

    /**
     * Created and installed in installDefaults and used by paintDragDivider to draw the divider
     * indicator during a non-continuous drag.
     */
    protected SplitPaneDivider dragPainter;

    protected boolean horizontal;

    /**
     * Read from mirrorKey whenever the style is installed; isDividerMirrored consults it.
     */
    protected boolean mirrorStyle;

    /**
     * While true, setDividerLocation(JSplitPane, int) returns without doing anything;
     * restoreDividerLocation sets it around its own divider move.
     */
    protected boolean settingDividerLocation;
    /**
     * Only stored and returned by the getter and setter below; nothing in this class reads it.
     */
    protected float scaleFactor;
    protected Dimension regionSize;

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(final String encoded) {
        // Each character is XORed with one of five fixed keys picked by its position modulo 5, and
        // the result is interned.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        return new CezanneSplitPaneUI();
    }

    public static String getKeyName() {
        return STRINGS[5];
    }

    @Override
    public void installUI(final JComponent c) {
        // The context must exist before super.installUI, because the base installDefaults and
        // installListeners overrides reach the pane through getJComponent().
        context = CezanneUtil.<JSplitPane> createContextForComponentUI(this, (JSplitPane) c);
        super.installUI(c);
    }

    @Override
    public void uninstallUI(final JComponent c) {
        // The base uninstall calls uninstallDefaults, which still needs the context for reset(),
        // so the context is disposed and cleared only afterwards.
        super.uninstallUI(c);
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults() {
        JSplitPane splitPane = getJComponent();
        // Setting the orientation first updates the horizontal field before the regions, divider
        // and layout are created.
        setOrientation(splitPane.getOrientation());

        dragPainter = new SplitPaneDivider(this);
        dragPainter.install();

        leftRegion = new SplitPaneChild(this, true);
        leftRegion.install();
        rightRegion = new SplitPaneChild(this, false);
        rightRegion.install();

        // The style is applied after the regions are installed and before the divider is created.
        updateStyle();

        divider = createDefaultDivider();
        divider.setBasicSplitPaneUI(this);
        splitPane.add(divider, STRINGS[3]);

        // Continuous layout
        setContinuousLayout(splitPane.isContinuousLayout());
        // This replaces the base layout with the wrapping CezanneSplitPaneLayout, then revalidates
        // and repaints.
        resetLayoutManager();

        // A non-continuous divider that already exists is reused; otherwise a
        // CezanneNonContinuousDivider is created. Either way it is registered again with size
        // memory enabled.
        if (nonContinuousLayoutDivider == null) {
            setNonContinuousLayoutDivider(createDefaultNonContinuousLayoutDivider(), true);
        } else {
            setNonContinuousLayoutDivider(nonContinuousLayoutDivider, true);
        }

        // focus traversal keys
        splitPane.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, getForwardFocusKeys());
        splitPane.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, getBackwardFocusKeys());
    }

    @Override
    protected void uninstallDefaults() {
        // The context is reset before the layout is removed and the regions are dropped. The
        // layout is cleared only if it is marked UIResource.
        getContext().reset();
        removeUiResourceLayout();

        dragPainter.uninstall();
        dragPainter = null;
        leftRegion.uninstall();
        leftRegion = null;
        rightRegion.uninstall();
        rightRegion = null;

        super.uninstallDefaults();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // The delegate is its own property listener, so propertyChange below receives this pane's
        // events; it is removed before the base listeners.
        getJComponent().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    public void installStyle(final CezanneContext<JSplitPane> context, final boolean initial, final boolean dpiChanged) {
        if (!dpiChanged) {
            // The mirror flag is refreshed on every non-DPI restyle. Keyboard actions are
            // reinstalled only after the first install, since the base install has already set
            // them.
            mirrorStyle = mirrorKey.get(context).booleanValue();
            if (!initial) {
                this.uninstallKeyboardActions();
                this.installKeyboardActions();
            }
        }
    }

    public boolean isOnlyRightVisible() {
        return isSingleComponentVisible(false);
    }

    public boolean isOnlyLeftVisible() {
        return isSingleComponentVisible(true);
    }

    /**
     * A child counts as visible only if it exists, is visible and has a positive size along the
     * split axis (width when horizontal, height when vertical). For example, a left width of 0 and
     * a right width of 200 make isOnlyRightVisible true.
     */
    protected boolean isSingleComponentVisible(final boolean left) {
        final boolean isHorizontal = isHorizontal();
        final JSplitPane splitPane = getJComponent();

        final Component leftComponent = splitPane.getLeftComponent();
        final boolean leftVisible = leftComponent == null || !leftComponent.isVisible() ? false : isHorizontal ? leftComponent.getWidth() > 0 : leftComponent.getHeight() > 0;
        final Component rightComponent = splitPane.getRightComponent();
        final boolean rightVisible = rightComponent == null || !rightComponent.isVisible() ? false : isHorizontal ? rightComponent.getWidth() > 0 : rightComponent.getHeight() > 0;

        return left ? leftVisible && !rightVisible : !leftVisible && rightVisible;
    }

    public void restoreDividerLocation() {
        // The guard makes this delegate's own setDividerLocation ignore the move, and finally
        // clears it even if an exception is thrown. The divider goes to the far end minus its
        // size: a width of 500, a right inset of 0 and a divider of 10 give 490. The earlier last
        // location is then put back, since setting the location overwrites it.
        try {
            settingDividerLocation = true;
            final JSplitPane splitPane = getJComponent();

            final int lastDividerLocation = splitPane.getLastDividerLocation();

            final Insets insets = splitPane.getInsets();
            final int end = isHorizontal() ? splitPane.getWidth() - insets.right : splitPane.getHeight() - insets.bottom;
            splitPane.setDividerLocation(end - splitPane.getDividerSize());

            splitPane.setLastDividerLocation(lastDividerLocation);
        } finally {
            settingDividerLocation = false;
        }
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(final float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public Dimension getRegionSize() {
        return regionSize;
    }

    public void setRegionSize(final Dimension regionSize) {
        this.regionSize = regionSize;
    }

    @Override
    @UnclarifiedRequirement
    public JSplitPane getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JSplitPane> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        // The direction follows the horizontal field, so it stays in step with setOrientation.
        return horizontal ? CezanneDirection.HORIZONTAL : CezanneDirection.VERTICAL;
    }

    @Override
    public void update(final Graphics g, final JComponent c) {
        // update and paint both go through the refreshed context and differ only in the first flag
        // passed to it.
        getContext().refresh().paint(g, true, false);
    }

    @Override
    public void paint(final Graphics g, final JComponent c) {
        getContext().refresh().paint(g, false, false);
    }

    @Override
    public void paint(final CezanneContext<JSplitPane> ctx, final Graphics g) {
        // The base split pane painting runs first, then both child regions are painted over it.
        super.paint(g, getJComponent());
        leftRegion.paintRegion(g);
        rightRegion.paintRegion(g);
    }

    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        // A match on index 1 reapplies the pane's component orientation to both dividers, if they
        // exist. A match on index 2 updates the orientation. A match on index 0 restores the
        // divider only while just the left child is visible. The style check then runs for every
        // event.
        final String propertyName = event.getPropertyName();
        if (CezanneStrings.equals(STRINGS[1], propertyName)) {
            if (divider != null) {
                divider.applyComponentOrientation(getJComponent().getComponentOrientation());
            }
            if (nonContinuousLayoutDivider != null) {
                nonContinuousLayoutDivider.applyComponentOrientation(getJComponent().getComponentOrientation());
            }
        } else if (CezanneStrings.equals(STRINGS[2], propertyName)) {
            setOrientation(getJComponent().getOrientation());
        } else if (CezanneStrings.equals(STRINGS[0], propertyName) && isOnlyLeftVisible()) {
            restoreDividerLocation();
        }
        if (needsStyleUpdate(event)) {
            updateStyle();
        }
    }

    protected boolean needsStyleUpdate(final PropertyChangeEvent event) {
        // True for a generic style change or when the property name matches STRINGS index 4.
        return CezanneUtil.isStyleChange(event, context) || CezanneStrings.equals(STRINGS[4], event.getPropertyName());
    }

    @Override
    public boolean isRollover() {
        return false;
    }

    @Override
    public boolean contains(final JComponent c, final int x, final int y) {
        return getContext().containsPoint(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }

    @Override
    public void setOrientation(final int orientation) {
        // The horizontal field is set before super.setOrientation, so work triggered by the base
        // call already sees the new value.
        horizontal = orientation == JSplitPane.HORIZONTAL_SPLIT;
        super.setOrientation(orientation);
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public boolean isDividerMirrored() {
        // Mirroring applies only when the mirror style is on, the split is horizontal and the pane
        // is not left to right.
        return mirrorStyle ? horizontal && !CezanneJavaUtil.isLeftToRight(getJComponent()) : false;
    }

    @Override
    public CezanneSplitDivider getDivider() {
        // The cast holds while the divider is the one made by createDefaultDivider.
        return (CezanneSplitDivider) super.getDivider();
    }

    public SplitPaneDivider getDragPainter() {
        return dragPainter;
    }

    /**
     * Built lazily and stored in the shared static field, so every pane receives the same set.
     */
    protected Set<? extends AWTKeyStroke> getForwardFocusKeys() {
        // Tab moves the focus forward
        if (focusForwardKeys == null) {
            final Set<KeyStroke> set = new HashSet<KeyStroke>();
            set.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
            focusForwardKeys = set;
        }
        return focusForwardKeys;
    }

    protected Set<? extends AWTKeyStroke> getBackwardFocusKeys() {
        // Shift+Tab moves the focus backward
        if (focusBackwardKeys == null) {
            final Set<KeyStroke> set = new HashSet<KeyStroke>();
            set.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK));
            focusBackwardKeys = set;
        }
        return focusBackwardKeys;
    }

    @Override
    public CezanneSplitDivider createDefaultDivider() {
        final CezanneSplitDivider divider = new CezanneSplitDivider(this);
        divider.setComponentOrientation(getJComponent().getComponentOrientation());
        divider.setDividerSize(getJComponent().getDividerSize());
        return divider;
    }

    @Override
    protected Component createDefaultNonContinuousLayoutDivider() {
        final Component divider = new CezanneNonContinuousDivider(this);
        divider.setComponentOrientation(getJComponent().getComponentOrientation());
        return divider;
    }

    @Override
    public void finishedPaintingChildren(final JSplitPane sp, final Graphics g) {
        // The drag indicator is drawn after the children so it appears on top of them.
        // Horizontally, the x position is converted to the actual mirrored position; vertically,
        // the drag location is used as it is.
        if (!shouldPaintDragDivider()) {
            return;
        }
        final JSplitPane splitPane = getJComponent();
        final Insets insets = splitPane.getInsets();
        final int dividerSize = getDividerSize2();

        if (isHorizontal()) {
            paintDragDivider(g, toActualLocation(getLastDragLocation()), insets.top, dividerSize, splitPane.getHeight() - insets.top - insets.bottom);
        } else {
            paintDragDivider(g, insets.left, getLastDragLocation(), splitPane.getWidth() - insets.left - insets.right, dividerSize);
        }
    }

    protected boolean shouldPaintDragDivider() {
        // A drag location of -1 means no drag is in progress. In continuous layout the children
        // move themselves, and while draggingHW is set the base class drags a separate divider, so
        // nothing is drawn in any of these cases.
        if (getLastDragLocation() == -1 || isContinuousLayout() || draggingHW) {
            return false;
        }
        return true;
    }

    @PrivateAPI
    protected void paintDragDivider(final Graphics g, final int x, final int y, final int w, final int h) {
        // The clip is narrowed to the divider strip and restored afterwards, so the painter cannot
        // draw outside it and later painting keeps the original clip.
        final Shape oldClip = g.getClip();
        g.clipRect(x, y, w, h);
        dragPainter.paintDivider(g, x, y, w, h);
        g.setClip(oldClip);
    }

    public Insets getLeftInsets() {
        return leftRegion.getMargins();
    }

    public Insets getRightInsets() {
        return rightRegion.getMargins();
    }

    @Override
    public int getMinimumDividerLocation(final JSplitPane jc) {
        // When the left child is visible, its region margins along the split axis are added. For
        // example, a base of 50 with left and right margins of 4 and 6 gives 60.
        int location = super.getMinimumDividerLocation(jc);
        final Component leftComponent = getJComponent().getLeftComponent();
        if (leftComponent != null && leftComponent.isVisible()) {
            final Insets margins = getLeftInsets();
            if (horizontal) {
                location += margins.left + margins.right;
            } else {
                location += margins.top + margins.bottom;
            }
        }
        return location;
    }

    @Override
    public int getMaximumDividerLocation(final JSplitPane jc) {
        // When a right child exists, its margins along the axis are subtracted, but never below
        // the minimum location. A base of 400 with margins 5 and 5 gives 390; if the minimum is
        // 395, the result is 395.
        int location = super.getMaximumDividerLocation(jc);
        if (splitPane.getRightComponent() != null) {
            final Insets margins = getRightInsets();
            if (horizontal) {
                location = Math.max(getMinimumDividerLocation(jc), location - (margins.left + margins.right));
            } else {
                location = Math.max(getMinimumDividerLocation(jc), location - (margins.top + margins.bottom));
            }
        }
        return location;
    }

    @Override
    protected void dragDividerTo(final int location) {
        // For a mirrored, lightweight, non-continuous drag to a new location, the location is
        // recorded and only the old and new divider strips are repainted at their actual x
        // positions over the full pane height. Every other case uses the base behavior.
        if (isDividerMirrored() && getLastDragLocation() != location && !isContinuousLayout() && !draggingHW) {
            final int actualLocation = toActualLocation(location);
            final int oldActualLocation = toActualLocation(getLastDragLocation());
            setLastDragLocation(location);
            final JSplitPane splitPane = getJComponent();
            final int height = splitPane.getHeight();

            splitPane.repaint(oldActualLocation, 0, getDividerSize2(), height);
            splitPane.repaint(actualLocation, 0, getDividerSize2(), height);
        } else {
            super.dragDividerTo(location);
        }
    }

    @Override
    protected void resetLayoutManager() {
        // The base layout manager is kept inside the wrapper, so the base sizing logic still runs
        // beneath CezanneSplitPaneLayout.
        super.resetLayoutManager();
        final JSplitPane splitPane = getJComponent();
        splitPane.setLayout(new CezanneSplitPaneLayout(this, layoutManager));
        splitPane.revalidate();
        splitPane.repaint();
    }

    protected void removeUiResourceLayout() {
        final JSplitPane splitPane = getJComponent();
        if (splitPane.getLayout() instanceof UIResource) {
            splitPane.setLayout(null);
        }
    }

    public void setLeftRegionBounds(final int x, final int y, final int width, final int height) {
        leftRegion.setRegionBounds(x, y, width, height);
    }

    public void setRightRegionBounds(final int x, final int y, final int width, final int height) {
        rightRegion.setRegionBounds(x, y, width, height);
    }

    @Override
    public int getDividerLocation(JSplitPane jc) {
        // The base class works in actual positions; callers get the logical one back.
        return toLogicalLocation(super.getDividerLocation(jc));
    }

    @Override
    public void setDividerLocation(JSplitPane jc, int location) {
        if (settingDividerLocation) {
            return;
        }
        // Ignored while restoreDividerLocation is running; otherwise the logical location is
        // converted before the base class applies it.
        super.setDividerLocation(jc, toActualLocation(location));
    }

    protected int toActualLocation(int logicalLocation) {
        // With a width of 500 and a divider of 10, logical 100 becomes actual 390, and converting
        // 390 gives 100 again. The mapping is its own inverse, which is why both methods use the
        // same formula.
        return isDividerMirrored() ? getJComponent().getWidth() - logicalLocation - getDividerSize2() : logicalLocation;
    }

    protected int toLogicalLocation(int actualLocation) {
        return isDividerMirrored() ? getJComponent().getWidth() - actualLocation - getDividerSize2() : actualLocation;
    }

    protected int getDividerSize2() {
        // This gives 0 before the divider has been created in installDefaults, so the location
        // conversions still work then.
        return divider == null ? 0 : divider.getDividerSize();
    }

    @PrivateAPI
    public void setChildBounds(final Component comp, final int x, final int y, final int width, final int height) {
        // The bounds are applied exactly as given, with no further adjustment.
        comp.setBounds(x, y, width, height);
    }

    // --- members used by the divider region of 002

    /**
     * Returns the orientation of the split pane ({@link JSplitPane#HORIZONTAL_SPLIT} or {@link JSplitPane#VERTICAL_SPLIT}).
     */
    public int getSplitOrientation() {
        return getJComponent().getOrientation();
    }

    /**
     * Returns the location the divider is being dragged to, or -1 while it is not dragged.
     */
    public int getDragPosition() {
        // The result is the last drag location during a heavyweight drag or while the divider is
        // pressed, and -1 otherwise.
        return draggingHW || getDivider() != null && getDivider().isPressed() ? getLastDragLocation() : -1;
    }

    /** @return Whether only the right (or bottom) component is shown. */
    public boolean isLeftCollapsed() {
        // The left side counts as collapsed exactly when only the right child passes the
        // visibility test in isSingleComponentVisible.
        return isOnlyRightVisible();
    }

    /** @return Whether only the left (or top) component is shown. */
    public boolean isRightCollapsed() {
        return isOnlyLeftVisible();
    }

    /** Same as {@link #isHorizontal()}. */
    public boolean isHorizontalSplit() {
        return isHorizontal();
    }

    /** @return Whether the split pane runs right to left. */
    public boolean isRightToLeft() {
        return !getJComponent().getComponentOrientation().isLeftToRight();
    }
}
