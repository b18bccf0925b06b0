/*
 * Serves as the look-and-feel delegate for a JTextArea, routing style and painting through a
 * CezanneContext created for the component at install time. Swing's update call goes to the
 * refreshed context, which paints via paint(ctx, g) and CezanneUtil.paint; text drawing in
 * paintSafely is handed to CezanneJVMInternals with this object as the TextPainter, and paint2
 * runs the base class's text painting. Background and default installation are suppressed, so
 * colors and fonts are not set by the base class. Property changes can restyle the area, force a
 * repaint and reset the caret. The context must exist before the base install steps run and is
 * discarded after uninstall.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.HoverMouseListener;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.jvm.TextPainter;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTextArea;
import de.gardarix.cezanne.swing.textcomponent.CezanneCaret;
import de.gardarix.cezanne.swing.textcomponent.CezanneFocusHandler;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.Caret;

/**
 * {@link JTextArea} UI delegate.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTextAreaUI extends BasicTextAreaUI implements CaretAdjustingUI<JTextArea>, TextPainter, CezannePropertiesTextArea {

    /**
     * Built once when the class loads; propertyChange compares the changed property name against
     * these three entries, and only a match on index 2 also resets the caret.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode("")
    };

    protected CezanneContext<JTextArea> context;
    protected CezanneFocusHandler focusHandler;

    protected boolean rollover;

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(final String encoded) {
        // Each character is XORed with one of five fixed keys picked by its position modulo 5, so
        // the key sequence repeats every five characters and applying the same step twice gives
        // back the input. Interning makes equal results share one String instance.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @ReflectionTarget
    public static ComponentUI createUI(final JComponent ta) {
        return new CezanneTextAreaUI();
    }

    @Override
    public void installUI(final JComponent c) {
        // The context is created before super.installUI because the base install calls
        // installListeners, which reaches the component through getJComponent() and so through
        // context. updateStyle runs last, once listeners and keyboard actions are in place.
        context = CezanneUtil.<JTextArea> createContextForComponentUI(this, (JTextArea) c);
        super.installUI(c);
        updateStyle();
    }

    @Override
    public void uninstallUI(final JComponent c) {
        // The base uninstall runs first, while context is still set, because uninstallListeners
        // also goes through getJComponent(). Once context is null, any later call that needs the
        // component fails.
        super.uninstallUI(c);
        context.reset();
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults() {
        // intentionally empty
    }

    @Override
    public void installStyle(final CezanneContext<JTextArea> context, final boolean initial, final boolean dpiChanged) {
        // A DPI-only change skips all of this. Keyboard actions are reinstalled only on a restyle
        // after the first, since the base install has already set them up on the first pass. The
        // hover listener is added or removed to match the current hoverKey value.
        if (!dpiChanged) {
            if (!initial) {
                this.uninstallKeyboardActions();
                this.installKeyboardActions();
            }
            if (hoverKey.get(context).booleanValue()) {
                getJComponent().addMouseListener(HoverMouseListener.exitFilteredListener);
            } else {
                getJComponent().removeMouseListener(HoverMouseListener.exitFilteredListener);
            }

            getContext().refresh().repaint();
        }
    }

    @Override
    @UnclarifiedRequirement
    public JTextArea getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JTextArea> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        // When the area is not editable, the extra bit 0x40 is ORed onto the component state; for
        // example, a state of 0 becomes 0x40.
        int state = CezanneState.getComponentState(this);

        if (!getJComponent().isEditable()) {
            state |= 0x40;
        }

        return state;
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return null;
    }

    @Override
    public void update(final Graphics g, final JComponent c) {
        // Painting goes through the refreshed context instead of the base update, which would
        // otherwise fill the background of an opaque component itself.
        getContext().refresh().paint(g, true, false);
    }

    @Override
    public void paint(final CezanneContext<JTextArea> ctx, final Graphics g) {
        CezanneUtil.paint(this, ctx, g);
    }

    @Override
    protected void propertyChange(final PropertyChangeEvent pce) {
        // The style check runs first; the specific property names are then checked, and the base
        // class still gets the event last.
        if (CezanneUtil.isStyleChange(pce, context)) {
            updateStyle();
        }

        final String propertyName = pce.getPropertyName();
        boolean forceRepaint = false;

        if (STRINGS[2].equals(propertyName)) {
            forceRepaint = true;
            // Moving the dot to 0 and then moving it to 0 again leaves the caret at the start with
            // no selection. Nothing is done if no caret is installed.
            final Caret caret = getJComponent().getCaret();
            if (caret != null) {
                caret.setDot(0);
                caret.moveDot(0);
            }
        } else if (STRINGS[0].equals(propertyName)) {
            forceRepaint = true;
        } else if (CezanneStrings.equals(propertyName, STRINGS[1])) {
            forceRepaint = true;
        }

        if (forceRepaint) {
            getContext().refresh().repaint();
        }

        super.propertyChange(pce);
    }

    @Override
    public boolean isRollover() {
        return rollover;
    }

    @Override
    public void setRollover(final boolean rollover) {
        // An unchanged value returns early, so setting the same rollover state does not trigger a
        // repaint.
        if (rollover == this.rollover) {
            return;
        }
        this.rollover = rollover;
        getJComponent().repaint();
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
    public int getBaseline(final JComponent c, final int width, final int height) {
        return CezanneJavaUtil.adjustBaseline(super.getBaseline(c, width, height), c);
    }

    @Override
    protected void paintSafely(final Graphics g) {
        // paintText receives this object as its TextPainter, together with a null line string and
        // a zero offset.
        final CezanneJVMInternals jvmInternals = CezanneJVMInternals.get();
        jvmInternals.paintText(getJComponent(), g, null, 0, 0, this);
    }

    @Override
    public void paint2(
        final CezanneJVMInternals jvmInternals,
        final JComponent c,
        final Graphics g,
        final String lineString,
        final int x,
        final int y) {
        // The line string and coordinates are ignored. super is required here: calling
        // this.paintSafely would hand control back to paintText rather than to the base painting.
        super.paintSafely(g);
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // The focus handler is created after the base listeners are installed and is kept so
        // uninstallListeners can remove the same instance.
        focusHandler = new CezanneFocusHandler(getJComponent());
        getJComponent().addFocusListener(focusHandler);
    }

    @Override
    protected void uninstallListeners() {
        // The hover listener is removed whether or not installStyle added it, so none is left on
        // the component after uninstall.
        getJComponent().removeMouseListener(HoverMouseListener.exitFilteredListener);
        getJComponent().removeFocusListener(focusHandler);
        focusHandler = null;
        super.uninstallListeners();
    }

    @Override
    protected void paintBackground(final Graphics g) {
        // intentionally empty
    }

    @Override
    public Rectangle caretAdjustVisibility(final CezanneCaret caret, final Rectangle bounds) {
        // Both caret callbacks return their inputs unchanged, so this area makes no adjustment to
        // caret visibility or to the magic caret position.
        return bounds;
    }

    @Override
    public Point caretSettingMagicCaretPosition(final CezanneCaret caret, final Point point) {
        return point;
    }
}
