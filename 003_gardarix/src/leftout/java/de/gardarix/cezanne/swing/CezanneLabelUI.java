/*
 * Styles and paints a JLabel through a CezanneContext instead of the basic label defaults.
 * installUI creates the context before the basic install and registers it with CezanneUtil
 * afterwards; uninstallUI undoes this in reverse. installStyle copies gap, alignment and
 * text-position values from the context to the label and switches a shared hover listener on or
 * off. Layout, painting and the three size queries all go through the context's graphics utils
 * with the same label properties.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneGraphicsUtils;
import de.gardarix.cezanne.CezanneRolloverAware;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.ComponentHelper;
import de.gardarix.cezanne.HoverMouseListener;
import de.gardarix.cezanne.IconElement;
import de.gardarix.cezanne.TextElement;
import de.gardarix.cezanne.swing.properties.CezannePropertiesLabel;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.tree.DefaultTreeCellRenderer;

@ReflectionTarget @CodeGroup("cezanne-core") public class CezanneLabelUI extends BasicLabelUI implements CezanneRolloverAware, CezanneUI<JLabel>, CezannePropertiesLabel {

    protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneLabelUI.class);

    /**
     * Any component may be passed; the label is taken from the context once installUI runs.
     */
    @ReflectionTarget public static ComponentUI createUI(final JComponent c) {
        return new CezanneLabelUI();
    }
    
    /**
     * Exists from installUI to uninstallUI; getJComponent and updateStyle dereference it.
     */
    protected CezanneContext<JLabel> context;
    /**
     * Whether the shared hover listener is on the label; setMouseListening compares against it so
     * the listener is never added twice.
     */
    protected boolean mouseListening;
    /**
     * Reported by isRollover; reset to false whenever mouse listening is switched.
     */
    protected boolean rollover;

    public void installUI(JComponent c) {
    	// The context comes first because super.installUI runs installDefaults, which calls
    	// updateStyle on it; registration follows the basic install.
    	installContext((JLabel) c);
        super.installUI(c);
        CezanneUtil.registerContext(context);
    }
    
    @PrivateAPI
    protected void installContext(JLabel component) {
    	context = CezanneUtil.createContextForComponentUI(this, component);
    }

    public void uninstallUI(final JComponent c) {
        // The basic uninstall runs first because uninstallDefaults still resets the context; then
        // the styles for lookupStrings[0] and [1] are removed and the context is unregistered,
        // disposed and dropped.
        super.uninstallUI(c);
        this.context.removeStyles(this.context.getComponent(), lookupStrings[0], lookupStrings[1]);
        CezanneUtil.unregisterContext(context);
        this.context.dispose();
        this.context = null;
    }

    protected void installDefaults(final JLabel c) {
        // super.installDefaults is not called, so the basic label colors and font are not
        // installed.
        updateStyle();
    }

    protected void uninstallDefaults(final JLabel c) {
        getContext().reset();
    }

    public void installStyle(final CezanneContext<JLabel> context, final boolean initial, final boolean onlyScale) {
        final JLabel label = getJComponent();

        Integer i;
        // The icon-text gap is applied even on a scale-only pass, unlike the settings below.
        i = ICON_TEXT_GAP.get(context);
        if (i != null) {
            label.setIconTextGap(i);
        }

        if (!onlyScale) {

            // Each value is applied only when the context has one, so null keeps what the label
            // already has.
            i = HORIZONTAL_ALIGNMENT.get(context);
            if (i != null) {
                label.setHorizontalAlignment(i);
            }

            i = VERTICAL_ALIGNMENT.get(context);
            if (i != null) {
                label.setVerticalAlignment(i);
            }

            i = HORIZONTAL_TEXT_POSITION.get(context);
            if (i != null) {
                label.setHorizontalTextPosition(i);
            }

            i = VERTICAL_TEXT_POSITION.get(context);
            if (i != null) {
                label.setVerticalTextPosition(i);
            }

            if (initial) {
                // Styles for lookupStrings[3] and [2] are applied only on the initial pass, not on
                // every restyle.
                this.context.applyStyles(label, lookupStrings[3], lookupStrings[2]);
            }

            // ROLLOVER_ENABLED must yield a value here, since it is unboxed directly.
            setMouseListening(ROLLOVER_ENABLED.get(context).booleanValue());
        }
    }

    protected void setMouseListening(final boolean aMouseListening) {
        if (this.mouseListening == aMouseListening) {
            return;
        }
        // Rollover is cleared on every switch, in either direction.
        this.rollover = false;
        this.mouseListening = aMouseListening;

        final JComponent c = getJComponent();
        try {
            if (this.mouseListening) {
                // The listener is one static instance shared by every label of this class, so it
                // is added and removed by identity.
                c.addMouseListener(HoverMouseListener.exitFilteredListener);
            } else {
                c.removeMouseListener(HoverMouseListener.exitFilteredListener);
            }
        } catch (final Exception e) {
            logger.warn(this, lookupStrings[4]+ c + lookupStrings[5], e);
        }
    }

    @UnclarifiedRequirement
    public JLabel getJComponent() {
        return this.context.getComponent();
    }

    public CezanneContext<JLabel> getContext() {
        return this.context;
    }

    public int getRegionState() {
        int state = CezanneState.getComponentState(this);
        // When bit 1 of the label's own state is clear, the whole state is replaced by that of its
        // labelFor component if it has a Cezanne UI: state 0 pointing at a field whose UI reports
        // 6 gives 6, while state 3 is kept. A label naming itself is skipped, which would
        // otherwise recurse.
        if ((state & 1) == 0) {
            final JLabel c = getJComponent();
            final Component lf = c.getLabelFor();
            if ((lf != null) && (lf != c) && (lf instanceof JComponent)) {
            	final CezanneUI<?> ui = CezanneUtil.getCezanneUI((JComponent) lf);
            	if (ui != null) {
            		state = ui.getRegionState();
            	}
            }
        }
        return state;
    }

    public CezanneDirection getRegionDirection() {
        return null;
    }

    public void update(final Graphics g, final JComponent c) {
        // update passes true where paint passes false, and neither calls the other.
        getContext().refresh().paintBackground(g, true, false);
    }

    public void paint(final Graphics g, final JComponent c) {
        getContext().refresh().paintBackground(g, false, false);
    }

    public void paint(final CezanneContext<JLabel> context, final Graphics g) {
        final JLabel label = getJComponent();
        // A disabled label uses its disabled icon, which may be null, and the context may replace
        // either icon before painting.
        Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();

        icon = context.getImageUtil().replaceIcon(context, icon);

        // Color and font come from the context; placement uses the label's alignment, text
        // positions, gap and mnemonic index.
        g.setColor(context.getColor(ColorUsage.FOREGROUND));
        g.setFont(context.getFont());
        context.getGraphicsUtils().paintCompound(
        		context,
                g, label.getText(), icon, label.getHorizontalAlignment(), label.getVerticalAlignment(),
                label.getHorizontalTextPosition(), label.getVerticalTextPosition(), label.getIconTextGap(),
                label.getDisplayedMnemonicIndex(), 0, 0
                );

    }

    public void propertyChange(final PropertyChangeEvent pce) {
        // Restyling happens before the basic handling of the same event.
        if (CezanneUtil.requiresStyleUpdate(pce, this.context)) {
            updateStyle();
        }
        super.propertyChange(pce);
    }

    public boolean isRollover() {
        return this.rollover;
    }

    @Override
    public void setRollover(final boolean aRollover) {
        // An unchanged value returns early, so repeated hover events cause no repaint.
        if (aRollover == this.rollover) {
            return;
        }
        this.rollover = aRollover;
        final JLabel label = getJComponent();
        // A component helper, when present, is told the new state before the label repaints.
        final ComponentHelper h = CezanneUtil.getComponentHelper((Component) label);
        if (h != null) {
            h.update(label, this.rollover);
        }
        getJComponent().repaint();
    }

    public boolean contains(final JComponent c, final int x, final int y) {
        return getContext().containsPoint(x, y);
    }

    public String getCustomStyleBindingValue() {
        return null;
    }

    public boolean updateStyle() {
        return this.context.updateStyle();
    }


    public int getBaseline(JComponent c, int width, int height) {
        // The basic baseline goes through CezanneJavaUtil for a final adjustment on this
        // component.
        return CezanneJavaUtil.adjustBaseline(super.getBaseline(c, width, height), c);
    }

    /**
     * Replaces the basic label layout: the graphics utils lay icon and text out in viewR into
     * pooled parts, their bounds are copied into iconR and textR, and the text built from the
     * laid-out lines is returned. Everything is read out before the parts are recycled, so nothing
     * refers to them afterwards.
     */
    protected String layoutCL(final JLabel label, final FontMetrics fontMetrics, final String text, final Icon icon,
            final Rectangle viewR, final Rectangle iconR, final Rectangle textR) {

        final CezanneContext<JLabel> context = getContext();
        final CezanneGraphicsUtils gu = context.getGraphicsUtils();

        final IconElement iw = gu.obtainIconPart();
        final TextElement tw = gu.obtainTextPart();

        gu.layoutLabel(context, text, icon, label.getHorizontalAlignment(), label.getVerticalAlignment(),
                label.getHorizontalTextPosition(), label.getVerticalTextPosition(), viewR, iw, tw, label.getIconTextGap());

        iconR.setBounds(iw.getBounds());
        textR.setBounds(tw.getBounds());

        final String result = tw.getLines().toText();

        gu.recycleIconPart(iw);
        gu.recycleTextPart(tw);

        return result;
    }

    public Dimension getPreferredSize(JComponent c) {
        final JLabel label = getJComponent();
        // A tree cell renderer is restyled before each measurement; other labels are measured with
        // the style they already have.
        if (label instanceof DefaultTreeCellRenderer) {
            updateStyle();
        }
        // Measured from the same inputs paint uses, including the disabled icon for a disabled
        // label.
        final Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();

        final CezanneContext<JLabel> context = getContext();
        return context.getGraphicsUtils().getPreferredSize(
                context, label.getText(), icon, label.getHorizontalAlignment(), label.getVerticalAlignment(),
                label.getHorizontalTextPosition(), label.getVerticalTextPosition(), label.getIconTextGap()
                );
    }

    public Dimension getMinimumSize(JComponent c) {
        final JLabel label = getJComponent();
        final Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();

        final CezanneContext<JLabel> context = getContext();
        // Same inputs as getPreferredSize, without the tree renderer restyle.
        return context.getGraphicsUtils().getMinimumSize(
                context, label.getText(), icon, label.getHorizontalAlignment(), label.getVerticalAlignment(),
                label.getHorizontalTextPosition(), label.getVerticalTextPosition(), label.getIconTextGap()
                );
    }

    public Dimension getMaximumSize(JComponent c) {
        final JLabel label = getJComponent();
        final Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();

        final CezanneContext<JLabel> context = getContext();
        return context.getGraphicsUtils().getMaximumSize(
                context, label.getText(), icon, label.getHorizontalAlignment(), label.getVerticalAlignment(),
                label.getHorizontalTextPosition(), label.getVerticalTextPosition(), label.getIconTextGap()
                );
    }

    private static final String[] lookupStrings;
    static {
        // Six entries decoded once at class load: 0 to 3 name styles applied and removed, 4 and 5
        // surround the component in the listener warning.
        lookupStrings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
    }

    // Reverses the XOR obfuscation of the lookup strings
    private static String decode(String encoded) {
        // Same scheme as in the frame UI but with keys 70, 79, 43, 87 and 23; position 4 uses 23
        // and position 5 starts again at 70.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
