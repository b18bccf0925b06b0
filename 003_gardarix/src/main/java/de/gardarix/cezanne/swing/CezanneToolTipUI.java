/*
 * Swing tooltip UI delegate that paints the background through a CezanneContext, then the tip
 * text, then an accelerator area handled by a ToolTipAccelerator helper. installUI builds the
 * context and helper before BasicToolTipUI runs its install steps, then registers the context and
 * the component with CezanneUtil and PlatformUtil. uninstallUI undoes this in mirrored order
 * before disposing the context. Preferred size adds up the insets, the text extent and the
 * helper's width, and paintText reserves the same helper width beside the text. Property changes
 * either restyle, rescale, or refresh the HTML renderer for the tip text.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.swing.properties.CezannePropertiesToolTip;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicToolTipUI;
import javax.swing.text.View;

/**
 * CezanneUI controller of JToolTips.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneToolTipUI extends BasicToolTipUI implements CezanneUI<JToolTip>, CezannePropertiesToolTip, PropertyChangeListener {

    /**
     * Six names decoded once at class load and looked up by index in propertyChange, paintText and
     * getPreferredSize.
     */
    private static final String[] propertyNames;
    static {
        // XOR-decodes each property name; the first character is always processed
        String[] encoded = { "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        // Each entry is decoded on its own, so the position-based key sequence restarts at zero
        // for every string.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int i = 0;
            while (i < chars.length) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 98;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            decoded[index] = new String(chars).intern();
        }

        propertyNames = decoded;
    }



    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        return new CezanneToolTipUI();
    }

    protected CezanneContext<JToolTip> context;
    protected ToolTipAccelerator helper;

    @Override
    public void installUI(final JComponent c) {
        // Context and helper must exist before super.installUI, because BasicToolTipUI.installUI
        // calls installDefaults and installListeners, which use getJComponent.
        context = CezanneUtil.createContextForComponentUI(this, (JToolTip) c);
        helper = new ToolTipAccelerator(this);
        super.installUI(c);
        // The helper's install runs only after the basic install has finished.
        helper.install();

        CezanneUtil.registerContext(context);

        PlatformUtil.getInstance().register(getJComponent(), this);
    }

    @Override
    public void uninstallUI(final JComponent c) {
        // super runs first so the uninstall hooks can still reach the component through the
        // context.
        super.uninstallUI(c);

        helper.uninstall();
        helper = null;

        // Must come before context is nulled, because getJComponent reads the context.
        PlatformUtil.getInstance().unregister(getJComponent(), this);
        
        CezanneUtil.unregisterContext(context);
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults(final JComponent c) {
        // Basic tooltip defaults are not installed; the context's style supplies them.
        updateStyle();
    }

    @Override
    protected void uninstallDefaults(final JComponent c) {
        getContext().reset();
    }

    @Override
    protected void installListeners(final JComponent c) {
        // super is not called, so this object is the only listener added here.
        getJComponent().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners(final JComponent c) {
        getJComponent().removePropertyChangeListener(this);
    }

    @Override
    public void installStyle(final CezanneContext<JToolTip> ctx, final boolean iIni, final boolean iTC) {
    }

    @Override
    @UnclarifiedRequirement
    public JToolTip getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JToolTip> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        // getComponent is the component the tip belongs to and may be null, in which case the
        // normal state computation is used.
        final JComponent comp = getJComponent().getComponent();
        /*
         * A tooltip of a disabled component gets a state of its own.
         */
        if (comp != null && !comp.isEnabled()) {
            // A disabled owner overrides the computed state with the fixed value 1.
            return 1;
        }

        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        // No direction is reported, since tooltips have no orientation here.
        return null;
    }

    @Override
    public void update(final Graphics g, final JComponent c) {
        getContext().refresh().paintBackground(g, true, false);
    }

    @Override
    public void paint(final Graphics g, final JComponent c) {
        getContext().refresh().paintBackground(g, false, false);
    }

    @Override
    public void paint(final CezanneContext<JToolTip> context, final Graphics g) {
        paintText(context, g);
    }

    @Override
    public void propertyChange(final PropertyChangeEvent e) {
        final String name = e.getPropertyName();

        // A style update takes precedence; rescaling happens only when no style update was needed.
        if (CezanneUtil.requiresStyleUpdate(e, context)) {
            updateStyle();
        } else if (CezanneStrings.equals(propertyNames[3], name)) {
            CezanneScaling.rescale(getJComponent(), true);
        }

        // Checked separately, so the HTML renderer can be refreshed in the same event as a style
        // update.
        if (propertyNames[2].equals(name) || propertyNames[4].equals(name) || propertyNames[5].equals(name)) {
            javax.swing.plaf.basic.BasicHTML.updateRenderer(getJComponent(), getJComponent().getTipText());
        }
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

    protected void paintText(final CezanneContext<JToolTip> context, final Graphics g) {
        final JToolTip tip = getJComponent();
        // w is the helper's reserved width; for example, a width of 120 with left and right insets
        // of 4 and w = 30 gives a text width of 82.
        final int w = helper.getPreferredWidth();
        final Dimension size = tip.getSize();
        final Insets insets = tip.getInsets();

        final Rectangle paintTextR = new Rectangle(insets.left, insets.top, size.width - (insets.left + insets.right) - w, size.height
                - (insets.top + insets.bottom));

        if (!CezanneJavaUtil.isLeftToRight(tip)) {
            // In right-to-left layouts the text moves to the right edge, leaving the reserved area
            // on the left; with the numbers above, x = 120 - 82 - 4 = 34.
            paintTextR.x = tip.getWidth() - paintTextR.width - insets.right;
        }

        // An HTML view stored as a client property is painted if present; otherwise the plain tip
        // text is drawn with the context's color and font.
        View v = (View) tip.getClientProperty(propertyNames[1]);
        int yOffset = 0;
        if (v != null) {
            v.paint(g, paintTextR);
            yOffset = BasicHTML.getHTMLBaseline(v, paintTextR.width, paintTextR.height);
        } else {
            g.setColor(context.getColor(ColorUsage.FOREGROUND));
            g.setFont(context.getFont());
            context.getGraphicsUtils().paintString(context, g, tip.getTipText(), paintTextR.x, paintTextR.y, -1);
            // yOffset carries the text baseline to the helper so its own painting can line up with
            // the text.
            yOffset = context.getFontMetrics().getAscent();
        }

        // The helper paints after the text, into the space left outside paintTextR.
        helper.paint(g, size, insets, paintTextR, yOffset);

    }

    @Override
    public Dimension getPreferredSize(final JComponent c) {
        // Refreshing first makes the font metrics below match the current style.
        final CezanneContext<JToolTip> ctx = getContext().refresh();
        final JToolTip tip = (JToolTip) getJComponent();
        final Dimension d = new Dimension();

        final Insets insets = tip.getInsets();
        d.width = insets.left + insets.right;
        d.height = insets.top + insets.bottom;
        final String tipText = tip.getTipText();

        if (tipText != null) {
            final View v = (javax.swing.text.View) tip.getClientProperty(propertyNames[0]);

            if (v == null) {
                final FontMetrics fm = ctx.getFontMetrics();
                d.width += ctx.getGraphicsUtils().stringWidth(tip, fm, tipText);
                // Plain text is measured as a single line: its string width and one font height.
                d.height += fm.getHeight();
            } else {
                d.width += (int) v.getPreferredSpan(View.X_AXIS);
                d.height += (int) v.getPreferredSpan(View.Y_AXIS);
            }
        }

        // Added last, matching the width subtracted in paintText; for example, insets 4 + 4, text
        // 82 and helper 30 give a width of 120.
        d.width += helper.getPreferredWidth();
        return d;
    }

    // --- members used by the accelerator region of 002

    /** Whether the accelerator of the tool tip's component is shown. */
    protected boolean acceleratorEnabled;


    /**
     * Only stores the flag; no repaint or revalidation is triggered here.
     */
    public void setAcceleratorEnabled(boolean enabled) {
        acceleratorEnabled = enabled;
    }
}
