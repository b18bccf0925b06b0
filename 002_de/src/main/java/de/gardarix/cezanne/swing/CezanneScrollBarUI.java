/*
 * Swing delegate for JScrollBar, built on BasicScrollBarUI, that paints through a CezanneContext:
 * the track and then the thumb are drawn by two painter objects sized from the rectangles the
 * basic layout computes. Style properties read from the context set the preferred thickness,
 * whether a thumb move repaints the whole bar, the track or only the thumb area, and whether
 * absolute positioning is supported. The arrow buttons are CezanneArrowButtons whose directions
 * are recomputed from orientation and component orientation at install and on property changes.
 * installUI creates the context and painters before super.installUI, because the base install
 * calls installDefaults, installComponents and installListeners, which use them.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesScrollBar;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Cezanne implementation of the {@link ScrollBarUI}.
 * The arrow directions of the buttons follow the orientation of the scroll bar.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneScrollBarUI extends BasicScrollBarUI implements CezanneUI<JScrollBar>, CezannePropertiesScrollBar,
        PropertyChangeListener {

    /**
     * Reflective creation of a new UI instance.
     * 
     * @param c
     *            the component
     * @return a new UI instance
     */
    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        return new CezanneScrollBarUI();
    }

    /**
     * Track listener that repaints the thumb when it is pressed.
     */
    protected class ThumbTrackListener extends TrackListener {
        /**
         * {@inheritDoc}
         */
        protected ThumbTrackListener() {
            super();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void mousePressed(final MouseEvent evt) {
            // Base handling runs first; the extra repaint is only for an enabled bar pressed with
            // the left button inside the current thumb.
            super.mousePressed(evt);

            if (!SwingUtilities.isLeftMouseButton(evt)) {
                return;
            }

            if (!getJComponent().isEnabled()) {
                return;
            }

            if (getThumbBounds().contains(evt.getX(), evt.getY())) {
                // A null old rectangle makes repaintThumb cover only the current thumb area,
                // unless the style asks for a wider repaint.
                repaintThumb(null);
            }
        }
    }

    /**
     * Parent context.
     */
    protected CezanneContext<JScrollBar> context;

    /**
     * Painter for the track itself.
     */
    protected TrackPainter trackPainter;
    /**
     * Painter for the thumb.
     */
    protected ThumbPainter thumbPainter;

    /**
     * Whether thumb drag requires track repaint.
     */
    protected boolean trackRepaintNeeded;
    /**
     * Whether thumb drag requires thumb repaint.
     */
    protected boolean thumbRepaintNeeded;

    /**
     * Preferred thickness of the scroll bar.
     */
    protected int preferredThickness;

    @Override
    public void installUI(final JComponent c) {
        // Must come first: installDefaults, installComponents and installStyle all reach the
        // context during super.installUI.
        context = CezanneUtil.createContext(this, (JScrollBar)c);

        // Painters exist before super.installUI registers this as a property listener, because
        // propertyChange updates both painters.
        trackPainter = new TrackPainter(this);
        thumbPainter = new ThumbPainter(this);

        super.installUI(c);

        thumbPainter.install();
        trackPainter.install();

        // Runs the model-change handling once, so the thumb geometry matches the current model
        // value right after install.
        createModelListener().stateChanged(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void uninstallUI(final JComponent c) {
        // super.uninstallUI runs first because uninstallDefaults still needs the context; painters
        // and context are released afterwards and nulled so that no late call can use them.
        super.uninstallUI(c);

        trackPainter.uninstall();
        trackPainter = null;
        thumbPainter.uninstall();
        thumbPainter = null;

        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults() {
        // The track is never highlighted, and the layout is only taken over when it is unset or
        // was installed by a UI, so an application-set layout is kept.
        trackHighlight = NO_HIGHLIGHT;

        if (scrollbar.getLayout() == null || (scrollbar.getLayout() instanceof UIResource)) {
            scrollbar.setLayout(this);
        }

        context.updateStyle();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void uninstallDefaults() {
        getContext().uninstallStyle();
        super.uninstallDefaults();
    }

    @Override
    protected void installListeners() {
        super.installListeners();

        scrollbar.addPropertyChangeListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void uninstallListeners() {
        super.uninstallListeners();

        scrollbar.removePropertyChangeListener(this);
    }

    /**
     * Cache extended properties.
     */
    @Override
    public void installStyle(final CezanneContext<JScrollBar> context, final boolean initial) {
        // Thickness feeds getPreferredSize; the two repaint flags choose how much repaintThumb
        // redraws.
        preferredThickness = thicknessProperty.get(context);

        trackRepaintNeeded = trackRepaintProperty.get(context);
        thumbRepaintNeeded = thumbRepaintProperty.get(context);

        // Only a restyle reinstalls keyboard actions; on the first pass the base install adds them
        // after installDefaults.
        if (!initial) {
            uninstallKeyboardActions();
            installKeyboardActions();
        }
    }

    /**
     * Get the component reference from the {@link #context}.
     */
    @UnclarifiedRequirement
    @Override
    public JScrollBar getJComponent() {
        return context.getComponent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CezanneContext<JScrollBar> getContext() {
        return context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CezanneDirection getRegionDirection() {
        // Any orientation other than HORIZONTAL is reported as VERTICAL.
        return getJComponent().getOrientation() == SwingConstants.HORIZONTAL ? CezanneDirection.HORIZONTAL
                        : CezanneDirection.VERTICAL;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(final Graphics g, final JComponent c) {
        getContext().refresh().paint(g, true, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(final Graphics g, final JComponent c) {
        getContext().refresh().paint(g, false, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(final CezanneContext<JScrollBar> c, final Graphics g) {
        // The track is drawn before the thumb so the thumb stays on top; both rectangles come from
        // the base layout.
        trackPainter.setBounds(trackRect);
        trackPainter.paint(g);

        thumbPainter.setBounds(thumbRect);
        thumbPainter.paint(g);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        final String pn = evt.getPropertyName();
        // Arrow directions are updated before restyling so the buttons already point the right way
        // when their style is resolved.
        if (CezanneUtil.isStyleChange(evt) || lookupStrings[1].equals(pn)) {
            updateArrowDirections();
            context.updateStyle();
            trackPainter.updateStyle();
            thumbPainter.updateStyle();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRollover() {
        // No rollover
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean contains(final JComponent c, final int x, final int y) {
        return getContext().contains(x, y);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BasicScrollBarUI.TrackListener createTrackListener() {
        return new ThumbTrackListener();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configureScrollBarColors() {
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    protected void installComponents() {
        final JScrollBar jScrollBar = getJComponent();
        // The index passed here only sets a provisional direction; updateArrowDirections overrides
        // it before the buttons are added.
        incrButton = createIncreaseButton(1);
        decrButton = createDecreaseButton(1);

        updateArrowDirections();

        jScrollBar.add(incrButton);
        jScrollBar.add(decrButton);

        // JScrollBar.setEnabled also sets the enabled state on its children, so the new buttons
        // match the bar.
        jScrollBar.setEnabled(jScrollBar.isEnabled());
    }

    /**
     * Update arrow directions for primary and secondary buttons on orientation changes.
     */
    protected void updateArrowDirections() {
        final boolean controlFlag = CezannePanelUI.controlFlag;
        final JScrollBar jScrollBar = getJComponent();
        CezanneDirection direction1 = CezanneDirection.NORTH;
        CezanneDirection direction2 = CezanneDirection.NORTH;
        // Example with the control flag clear: vertical gives increase SOUTH and decrease NORTH;
        // horizontal left-to-right gives EAST and WEST; right-to-left gives WEST and EAST. With
        // the flag set, vertical falls through to the horizontal case and left-to-right swaps to
        // WEST and EAST. Any other orientation leaves both NORTH.
        switch (jScrollBar.getOrientation()) {
        case SwingConstants.VERTICAL:
            direction1 = CezanneDirection.SOUTH;
            direction2 = CezanneDirection.NORTH;
            if (!controlFlag) {
                break;
            }
            // falls through

        case SwingConstants.HORIZONTAL:
            if (jScrollBar.getComponentOrientation().isLeftToRight()) {
                direction1 = CezanneDirection.EAST;
                direction2 = CezanneDirection.WEST;
                if (controlFlag) {
                    direction1 = CezanneDirection.WEST;
                    direction2 = CezanneDirection.EAST;
                }
            } else {
                direction1 = CezanneDirection.WEST;
                direction2 = CezanneDirection.EAST;
            }
            break;
        default:
            break;
        }

        // Buttons of another type are left unchanged.
        if (incrButton instanceof CezanneArrowButton) {
            ((CezanneArrowButton)incrButton).setDirection(direction1);
        }
        if (decrButton instanceof CezanneArrowButton) {
            ((CezanneArrowButton)decrButton).setDirection(direction2);
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    protected void uninstallComponents() {
        final JScrollBar jScrollBar = getJComponent();
        jScrollBar.remove(incrButton);
        jScrollBar.remove(decrButton);
    }

    /**
     * 
     * @see javax.swing.plaf.basic.BasicScrollBarUI#getSupportsAbsolutePositioning()
     */
    @Override
    public boolean getSupportsAbsolutePositioning() {
        // Read from the style each time, so a restyle takes effect without reinstalling.
        return absolutePositioningProperty.get(getContext());
    }

    @Override
    protected void setThumbBounds(final int x, final int y, final int width, final int height) {
        // Unchanged bounds return early, avoiding a repaint on every layout pass.
        if ((thumbRect.x == x) && (thumbRect.y == y) && (thumbRect.width == width) && (thumbRect.height == height)) {
            return;
        }

        /* Update thumbRect. */
        final Rectangle oldRect = thumbRect;
        // A new Rectangle replaces the field instead of changing it in place, so oldRect keeps the
        // previous bounds for the repaint union.
        thumbRect = new Rectangle(x, y, width, height);

        repaintThumb(oldRect);

        setThumbRollover(false);
    }

    /**
     * Repaint the whole scroll bar, the track or the thumb area as configured.
     * 
     * @param oldRect
     *            the old rect (unioned with the new rect)
     */
    protected void repaintThumb(final Rectangle oldRect) {
        final boolean controlFlag = CezannePanelUI.controlFlag;
        // With the control flag clear, the first enabled option decides: whole bar, then track
        // only, otherwise just the thumb area.
        if (thumbRepaintNeeded)

        {
            scrollbar.repaint();
            if (!controlFlag) {
                return;
            }
        }
        if (trackRepaintNeeded)

        {
            scrollbar.repaint(getTrackBounds());
            if (!controlFlag) {
                return;
            }
        }
        // Repaints the smallest box covering the new and old thumb; example: new thumb
        // (0,10,16,20) and old (0,30,16,20) give minY 10 and maxY 50, so repaint(0,10,16,40).
        int minX = thumbRect.x;
        int minY = thumbRect.y;
        int maxX = thumbRect.x + thumbRect.width;
        int maxY = thumbRect.y + thumbRect.height;

        if (oldRect != null) {
            minX = Math.min(minX, oldRect.x);
            minY = Math.min(minY, oldRect.y);
            maxX = Math.max(maxX, oldRect.x + oldRect.width);
            maxY = Math.max(maxY, oldRect.y + oldRect.height);
        }

        scrollbar.repaint(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public Dimension getPreferredSize(final JComponent c) {
        Dimension dimension;
        // The long side defaults to 48 and the short side to the styled thickness, both before
        // insets are added; with the control flag set, a vertical bar takes the horizontal size.
        if (scrollbar.getOrientation() == SwingConstants.VERTICAL) {
            dimension = new Dimension(preferredThickness, 48);
            if (!CezannePanelUI.controlFlag) {
                CezanneUtil.addInsets(dimension, scrollbar.getInsets());
                return dimension;
            }
        }
        dimension = new Dimension(48, preferredThickness);
        CezanneUtil.addInsets(dimension, scrollbar.getInsets());
        return dimension;
    }

    /**
     * Create the decrease arrow button.
     * 
     * @param direction
     *            the direction
     * @return the created arrow button
     */
    @Override
    protected JButton createDecreaseButton(final int direction) {
        final CezanneArrowButton cezanneArrowButton = new CezanneArrowButton(null, null, CezanneDirection.forPrimaryIndex(direction));
        // Both arrow buttons get the same name from lookupStrings[0].
        cezanneArrowButton.setName(lookupStrings[0]);
        return cezanneArrowButton;
    }

    /**
     * Create the increase arrow button.
     * 
     * @param direction
     *            the direction
     * @return the created arrow button
     */
    @Override
    protected JButton createIncreaseButton(final int direction) {
        final CezanneArrowButton cezanneArrowButton = new CezanneArrowButton(null, null, CezanneDirection.forPrimaryIndex(direction));
        cezanneArrowButton.setName(lookupStrings[0]);
        return cezanneArrowButton;
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.plaf.basic.BasicScrollBarUI#getThumbBounds()
     */
    @Override
    protected Rectangle getThumbBounds() {
        return super.getThumbBounds();
    }

    /**
     * Return whether the thumb is being dragged.
     * 
     * @return {@code true} if the thumb is being dragged.
     */
    public boolean isThumbDragging() {
        // isDragging is maintained by the base track listener while the thumb is dragged.
        return isDragging;
    }

    /**
     * Set the minimum thumb size.
     * 
     * @param min
     *            the minimum thumb size
     */
    public void setMinimumThumbSize(final Dimension min) {
        // Stored in the base class field and used the next time the base layout sizes the thumb.
        minimumThumbSize = min;
    }

    /**
     * Set the maximum thumb size.
     * 
     * @param max
     *            the maximum thumb size
     */
    public void setMaximumThumbSize(final Dimension max) {
        maximumThumbSize = max;
    }

    /**
     * Two entries built by decode at class initialization: index 0 names the arrow buttons, and
     * index 1 is a property name that triggers restyling in propertyChange.
     */
    private static final String[] lookupStrings;

    static {
        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        lookupStrings = strings;
    }

    /**
     * Decode an encoded lookup string.
     * 
     * @param string
     *            the encoded string
     * @return the decoded, interned string
     */
    private static String decode(final String string) {
        // Each char is XORed with a key picked by its index modulo 5, so the five keys repeat
        // every five characters; the result is interned so the same text shares one instance.
        final char[] chars = string.toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int key;
            switch (index % 5) {
            case 0:
                key = 109;
                break;
            case 1:
                key = 101;
                break;
            case 2:
                key = 53;
                break;
            case 3:
                key = 21;
                break;
            default:
                key = 28;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
