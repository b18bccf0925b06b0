/*
 * Paints a Swing JProgressBar through a style context. installUI builds the context and a
 * ProgressBarPainter, and installStyle copies styled values (preferred inner size, clipping,
 * repaint on animation) into fields. Paint requests are refreshed through the context, and
 * paint(context, g) draws the bar and then the optional string. The bar rectangle comes from the
 * percent complete, the orientation, the text direction and the insets; when the bar is
 * indeterminate it comes from the superclass's animation box instead. Sizing combines the styled
 * inner size, a 10-pixel floor along the bar axis, the painted string's extent and the insets.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.swing.properties.CezannePropertiesProgressBar;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Implementation of {@link ComponentUI} for the {@link CezanneLookAndFeel}.
 *
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneProgressBarUI extends BasicProgressBarUI implements CezanneUI<JProgressBar>, CezannePropertiesProgressBar, PropertyChangeListener {

    /**
     * Created in installUI and set to null in uninstallUI; nearly every method reads it, so they
     * only work while the UI is installed.
     */
    protected CezanneContext<JProgressBar> context;

    /**
     * Gets its rectangle from paintBar just before each paint; it is installed after the
     * superclass install and uninstalled after the superclass uninstall.
     */
    protected ProgressBarPainter painter;

    /**
     * One Rectangle reused across paints; computeBounds and computeInnerBounds overwrite it in
     * place on every paint.
     */
    protected Rectangle barBounds;

    /**
     * Refreshed on every style update, including scale-only ones; the getPreferredInner methods
     * hand out copies so callers cannot change it.
     */
    protected Dimension preferredInnerSize;

    /**
     * When true, a determinate bar is clipped to its filled part while the painter is given the
     * full inner area.
     */
    protected boolean clipToBounds;

    /**
     * When true, setAnimationIndex repaints the whole component on each animation step.
     */
    protected boolean repaintOnAnimation;

    /**
     * Indexes 0 and 1 are the style binding values for indeterminate and determinate bars; indexes
     * 2 and 3 are property names that trigger a style update.
     */
    private static final String[] STRINGS;

    // strings are stored XOR-encoded and decoded once at class load
    static {
        String[] encoded = {"", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    /**
     * The key repeats every five characters, so character i is XORed with key[i % 5]; the interned
     * result lets these strings be shared.
     */
    private static String decode(String s) {
        int[] key = {61, 57, 27, 37, 16};
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    // ------------------------------------------------------------------------
    // lifecycle

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneProgressBarUI();
    }

    @Override
    public void installUI(JComponent c) {
        // The context and painter must exist before super.installUI, because the superclass calls
        // installDefaults and installListeners, which reach updateStyle and getJComponent and so
        // read context.
        context = CezanneUtil.createContextForComponentUI(this, (JProgressBar) c);
        painter = createPainter();
        super.installUI(c);
        painter.install();
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Super runs first so that uninstallDefaults and uninstallListeners can still reach the
        // context before it is disposed and cleared.
        super.uninstallUI(c);
        painter.uninstall();
        painter = null;
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults() {
        updateStyle();
    }

    @Override
    protected void uninstallDefaults() {
        // Resets the context's styled state instead of the superclass defaults, which
        // installDefaults never set.
        getContext().reset();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        getJComponent().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        // Removal mirrors installListeners in reverse order.
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    public void installStyle(CezanneContext<JProgressBar> context, boolean initial, boolean onlyScale) {
        // Scale-only updates refresh just the size; a full update also resets the superclass cell
        // length to 1 and the spacing to 0 and rereads both flags.
        preferredInnerSize = PREFERRED_INNER_SIZE.get(context);
        if (!onlyScale) {
            setCellLength(1);
            setCellSpacing(0);

            clipToBounds = CLIP_TO_BOUNDS.get(context);
            repaintOnAnimation = REPAINT_ON_ANIMATION.get(context);
        }
    }

    @Override
    @UnclarifiedRequirement
    public JProgressBar getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JProgressBar> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        // Any orientation other than HORIZONTAL is reported as vertical.
        return getJComponent().getOrientation() == SwingConstants.HORIZONTAL ?
                CezanneDirection.HORIZONTAL :
                CezanneDirection.VERTICAL;
    }

    // ------------------------------------------------------------------------
    // rendering

    @Override
    public void update(Graphics g, JComponent c) {
        // update and paint both refresh the context before painting; they differ only in the first
        // flag passed to paintBackground, which is true here.
        getContext().refresh().paintBackground(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paintBackground(g, false, false);
    }

    @Override
    public void paint(CezanneContext<JProgressBar> context, Graphics g) {
        // Context-side paint entry point; it draws the bar and any string.
        paintBar(context, g);
    }

    // ------------------------------------------------------------------------
    // state management

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        final String propertyName = pce.getPropertyName();
        // Restyles on style changes and on the two property names held in STRINGS[2] and
        // STRINGS[3].
        if (CezanneUtil.isStyleChange(pce, context) ||
                CezanneStrings.equals(STRINGS[2], propertyName) ||
                CezanneStrings.equals(STRINGS[3], propertyName)) {
            updateStyle();
        }
    }

    @Override
    public boolean isRollover() {
        // Returns false in every case, so the region state never includes rollover from this UI.
        return false;
    }

    @Override
    public boolean contains(JComponent c, int x, int y) {
        // Hit-testing uses the context's shape rather than the plain component rectangle.
        return getContext().containsPoint(x, y);
    }


    @Override
    public String getCustomStyleBindingValue() {
        // Lets styles tell the two modes apart: STRINGS[0] for indeterminate bars, STRINGS[1]
        // otherwise.
        return getJComponent().isIndeterminate() ? STRINGS[0] : STRINGS[1];
    }

    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }

    // ------------------------------------------------------------------------
    // delegation to BasicProgressBarUI

    @Override
    public int getBaseline(JComponent c, int width, int height) {
        return CezanneJavaUtil.adjustBaseline(super.getBaseline(c, width, height), c);
    }

    @Override
    protected void setAnimationIndex(int newValue) {
        // The component repaint is added after the superclass update, only when the style enables
        // it.
        super.setAnimationIndex(newValue);
        if (repaintOnAnimation)
            getJComponent().repaint();
    }

    // ------------------------------------------------------------------------
    // rendering internals

    protected ProgressBarPainter createPainter() {
        // Hook for subclasses that need a different painter.
        return new ProgressBarPainter(this);
    }

    @Override
    protected int getBoxLength(int availableLength, int otherDimension) {
        // The animation box is a sixth of the available length, rounded, and ignores the other
        // dimension; for example, 200 becomes 33.33, which rounds to 33.
        return (int)Math.round(availableLength / 6.0);
    }

    protected void paintBar(CezanneContext<JProgressBar> context, Graphics g) {
        final JProgressBar c = context.getComponent();

        // When clipping, the painter gets the full inner area while the clip limits drawing to the
        // filled part, so the bar is cut off at the fill edge instead of being squeezed into it.
        // The original clip is saved first.
        if (!c.isIndeterminate() && clipToBounds) {
            barBounds = computeBounds(context, barBounds);
            Shape clip = g.getClip();
            g.clipRect(barBounds.x, barBounds.y, barBounds.width, barBounds.height);

            barBounds = computeInnerBounds(context, barBounds);

            painter.setBounds(barBounds);
            painter.paint(g);

            // Restores the clip so the string and later painting are not cut to the bar.
            g.setClip(clip);
        }
        else {
            barBounds = computeBounds(context, barBounds);

            painter.setBounds(barBounds);
            painter.paint(g);
        }

        // The string is drawn after the bar, so it sits on top of it.
        if (c.isStringPainted())
            paintString(context, g, c.getString());
    }

    protected Rectangle computeBounds(CezanneContext<JProgressBar> context, Rectangle bounds) {
        final JProgressBar c = context.getComponent();
        if (!c.isIndeterminate()) {
            final double percentComplete = c.getPercentComplete();
            // At zero progress the result is an empty rectangle at the origin, and an existing
            // instance is reused.
            if (percentComplete == 0.0) {
                if (bounds == null)
                    bounds = new Rectangle();
                else
                    bounds.setBounds(0, 0, 0, 0);
            }

            else {
                bounds = computeInnerBounds(context, bounds);

                if (c.getOrientation() == SwingConstants.HORIZONTAL) {
                    int fillLength = computeFillLength(context, percentComplete, bounds.width);
                    if (!CezanneJavaUtil.isLeftToRight(c)) {
                        // Right-to-left bars grow from the right edge: with an inner width of 200
                        // and a fill of 50, x moves right by 150.
                        bounds.x += (bounds.width - fillLength);
                    }
                    bounds.width = fillLength;
                }

                else {
                    int fillLength = computeFillLength(context, percentComplete, bounds.height);
                    // Vertical bars fill from the bottom up: with a height of 100 and a fill of
                    // 30, y moves down by 70.
                    bounds.y += (bounds.height - fillLength);
                    bounds.height = fillLength;
                }
            }
        }

        else
            bounds = getBox(bounds);

        return bounds;
    }

    protected int computeFillLength(CezanneContext<JProgressBar> context, double percent, int length) {
        // Rounds the fill and then snaps it down to a multiple of FILL_STEP, capped at length. For
        // example, 0.37 of 200 is 74, and a step of 10 makes it 70; a step of 1 leaves it
        // unchanged.
        int fill = (int)Math.round(percent * length);
        int intValue = FILL_STEP.get(context);
        if (intValue != 1)
            fill = Math.min((fill / intValue) * intValue, length);
        return fill;
    }

    // ------------------------------------------------------------------------
    // superclass interaction stuff

    protected Rectangle computeInnerBounds(CezanneContext<JProgressBar> context, Rectangle b) {
        // Reuses b when it is given, setting it to the whole component in its own coordinates
        // minus the border insets.
        JProgressBar c = context.getComponent();
        if (b == null)
            b = new Rectangle();
        b.y = 0;
        b.x = 0;
        b.width = c.getWidth();
        b.height = c.getHeight();
        CezanneJavaUtil.subtractInsets(b, c.getInsets());
        return b;
    }

    protected void paintString(CezanneContext<JProgressBar> context, Graphics g, String string) {
        JProgressBar c = context.getComponent();
        // Checked again here because subclasses may call this directly.
        if (!c.isStringPainted())
            return;

        // Text area is the component size minus the border insets, then minus the styled string
        // insets.
        Rectangle bounds = new Rectangle(c.getSize());
        CezanneJavaUtil.subtractInsets(bounds, c.getInsets());
        CezanneJavaUtil.subtractInsets(bounds, STRING_INSETS.get(context));

        // Font and colour are saved and put back so the Graphics leaves this method as it came in.
        Font oldFont = g.getFont();
        Color oldColor = g.getColor();
        g.setFont(context.getFont());
        g.setColor(context.getColor(ColorUsage.FOREGROUND));
        context.getTextRenderer().paintText(context, g, bounds, string, null, 0, 0, 0, 0, 0, -1);
        g.setFont(oldFont);
        g.setColor(oldColor);
    }


    // ------------------------------------------------------------------------
    // sizing

    @Override
    protected Dimension getPreferredInnerHorizontal() {
        // Both orientations share one styled size; a copy is returned each time.
        return new Dimension(preferredInnerSize);
    }

    @Override
    protected Dimension getPreferredInnerVertical() {
        return new Dimension(preferredInnerSize);
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        // Uses the installed component rather than the parameter c.
        final JProgressBar pb = getJComponent();

        final Dimension prefSize;

        if(pb.getOrientation() == SwingConstants.HORIZONTAL) {
            prefSize = new Dimension(getPreferredInnerHorizontal());
        } else {
            prefSize = new Dimension(getPreferredInnerVertical());
        }

        CezanneJavaUtil.addInsets(prefSize, pb.getInsets());

        // The minimum size already includes insets, so a small styled size still leaves room for
        // the string. For example, a preferred width of 100 plus 4 of insets becomes 104 unless
        // the minimum is wider.
        Dimension minSize = getMinimumSize(c);
        prefSize.width = Math.max(prefSize.width, minSize.width);
        prefSize.height = Math.max(prefSize.height, minSize.height);

        return prefSize;
    }

    @Override
    public Dimension getMinimumSize(JComponent c) {
        final JProgressBar pb = getJComponent();
        boolean hori = pb.getOrientation() == SwingConstants.HORIZONTAL;
        Dimension minSize;

        if(hori) {
            // A 10-pixel floor along the bar's axis and none across it.
            minSize = new Dimension(10, 0);
        } else {
            minSize = new Dimension(0, 10);
        }

        if(pb.isStringPainted()) {
            String text = pb.getString();
            FontMetrics fm = pb.getFontMetrics(pb.getFont());

            // Measured with the component's own font so it fits the text drawn through the
            // context.
            int textWidth = CezanneJVMInternals.get().stringWidth(pb, fm, text);
            int textHeight = fm.getAscent() + fm.getDescent();

            if(hori) {
                minSize.width = Math.max(minSize.width, textWidth);
                minSize.height = Math.max(minSize.height, textHeight);
            } else {
                // Vertical bars compare the text height with the width and the text width with the
                // height.
                minSize.width = Math.max(minSize.width, textHeight);
                minSize.height = Math.max(minSize.height, textWidth);
            }

            // String insets count only when a string is painted, while the border insets below are
            // always added.
            CezanneJavaUtil.addInsets(minSize, CezannePropertiesProgressBar.STRING_INSETS.get(getContext()));
        }

        CezanneJavaUtil.addInsets(minSize, pb.getInsets());

        return minSize;
    }
}
