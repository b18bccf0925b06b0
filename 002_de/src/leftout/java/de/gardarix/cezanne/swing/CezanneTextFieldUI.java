/*
 * Swing look-and-feel delegate for single-line text fields that hands styling, hit-testing and
 * most painting to a CezanneContext built per component in installUI and released in uninstallUI.
 * Every other method reaches the field through that context, so it must exist before the basic
 * install steps run and must outlive the basic uninstall steps. installStyle applies a style by
 * switching the hover listener, possibly rebuilding key bindings and relaying out the parent.
 * Changes to a few named properties trigger a context refresh, and every reported size is widened
 * to leave room for the caret.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.HoverListener;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTextField;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.Caret;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTextFieldUI extends BasicTextFieldUI implements RegionGeometry<JTextField>, CezannePropertiesTextField {

    /**
     * Created in installUI before anything else and set to null in uninstallUI; getJComponent and
     * getContext read it, so neither may be called outside that window.
     */
    protected CezanneContext<JTextField> context;
    /**
     * Kept so that uninstallListeners can remove the same instance it added.
     */
    protected FocusHandler focusHandler;
    /**
     * Read through isRollover and written only through setRollover.
     */
    protected boolean rollover;

    // string constants are stored masked and decoded once at class load
    private static final String[] STRINGS = { decode(""), decode(""), decode("") };

    /**
     * Turns each char into char XOR a key that cycles with index mod 5 through 45, 21, 119, 28 and
     * 74; for example index 7 gives 7 % 5 = 2 and uses 119. The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 28;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        // The argument is ignored and each component gets its own delegate, since the delegate
        // holds per-component state.
        return new CezanneTextFieldUI();
    }

    // UI lifecycle

    @Override
    public void installUI(JComponent c) {
        // BasicTextUI.installUI calls installDefaults, installListeners and
        // installKeyboardActions, and installListeners already reaches the field through
        // getJComponent, so the context must be created first.
        this.context = CezanneUtil.createContext(this, (JTextField) c);
        super.installUI(c);

        // Runs after the basic install so the style is applied over the defaults it has set.
        this.context.updateStyle();
        getContext().refresh().update();
    }

    @Override
    public void uninstallUI(JComponent c) {
        // The basic uninstall calls uninstallDefaults and uninstallListeners, which still use the
        // context, so the context is disposed only afterwards.
        super.uninstallUI(c);

        this.context.dispose();
        this.context = null;
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
    }

    @Override
    protected void uninstallDefaults() {
        getContext().uninstall();
        super.uninstallDefaults();
    }

    // UI updates / styles

    @Override
    public void installStyle(CezanneContext<JTextField> ctx, boolean defaultRead) {
        // When defaultRead is false the key bindings are removed and installed again.
        if (!defaultRead) {
            uninstallKeyboardActions();
            installKeyboardActions();
        }

        // The shared hover listener is added or removed to match this style flag;
        // uninstallListeners removes it in either case.
        if (BooleanStyleProperty.get(ctx)) {
            getJComponent().addMouseListener(HoverListener.INSTANCE);
        } else {
            getJComponent().removeMouseListener(HoverListener.INSTANCE);
        }

        getContext().refresh().update();

        // A style can change the field's size, so the parent is laid out again: a JComponent
        // parent uses revalidate, while a plain AWT container is invalidated, validated and
        // repainted directly.
        Container parent = getComponent().getParent();
        if (parent != null) {
            if (parent instanceof JComponent) {
                ((JComponent)parent).revalidate();
            } else {
                parent.invalidate();
                parent.validate();
                parent.repaint();
            }
        }
    }

    @Override
    @UnclarifiedRequirement
    public JTextField getJComponent() {
        return this.context.getComponent();
    }

    @Override
    public CezanneContext<JTextField> getContext() {
        return this.context;
    }

    @Override
    public int getRegionState() {
        int state = CezanneState.getComponentState(this);

        // extra state flag for a non-editable field
        if (!getJComponent().isEditable()) {
            // The OR only adds this bit: for example a state of 0x01 becomes 0x41, and a state
            // that already carries 0x40 stays the same.
            state |= 0x40;
        }

        return state;
    }

    @Override
    public CezanneDirection getRegionDirection() {
        // Text fields report no direction, unlike the toolbar delegate.
        return null;
    }

    // Paint

    @Override
    public void update(Graphics graphics, JComponent component) {
        // All painting goes through the context, which then reaches paint(CezanneContext,
        // Graphics) below.
        getContext().refresh().paint(graphics, true, false);
    }

    /** {@inheritDoc} */
    @Override
    public void paint(CezanneContext<JTextField> c, Graphics g) {

        // beforePaint runs before any text or caret is drawn.
        c.beforePaint();

        // The basic paint runs on a copy of the Graphics, so any changes it makes to state do not
        // reach the caller; the copy is disposed in finally even if painting throws.
        g = g.create();
        try {
            super.paint(g, c.getComponent());
        } finally {
            g.dispose();
        }
    }

    // PropertyChange

    @Override
    protected void propertyChange(PropertyChangeEvent e) {
        boolean requireRefresh = false;

        // Style changes are checked independently of the named properties below, so a single event
        // can trigger both a style update and a refresh.
        if (CezanneUtil.isStyleChange(e)) {
            this.context.updateStyle();
        }

        if (STRINGS[1].equals(e.getPropertyName())) {
            requireRefresh = true;

            // move the caret back to the start
            Caret caret = getJComponent().getCaret();
            if (caret != null) {
                // setDot(0) puts both mark and dot at 0 and moveDot(0) keeps them there, so no
                // selection is left behind.
                caret.setDot(0);
                caret.moveDot(0);
            }

        } else if (STRINGS[2].equals(e.getPropertyName())) {
            requireRefresh = true;

        } else if (CezanneStrings.matches(e.getPropertyName(), STRINGS[0])) {
            requireRefresh = true;
        }

        if (requireRefresh) {
            getContext().refresh().update();
        }

        // The basic handling runs last, after the style and context are up to date.
        super.propertyChange(e);
    }

    @Override
    public boolean isRollover() {
        return this.rollover;
    }

    @Override
    public void setRollover(boolean rollover) {
        // Setting the same value again returns early and causes no repaint.
        if (rollover == this.rollover) {
            return;
        }
        this.rollover = rollover;
        getJComponent().repaint();
    }

    @Override
    public boolean contains(JComponent comp, int x, int y) {
        // Hit-testing is left entirely to the context, so the clickable area follows the shape it
        // defines rather than the plain bounds.
        return getContext().contains(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // Created after the basic listeners and attached to the same field that uninstallListeners
        // detaches it from.
        this.focusHandler = new FocusHandler(getJComponent());
        getJComponent().addFocusListener(focusHandler);
    }

    @Override
    protected void uninstallListeners() {
        getJComponent().removeMouseListener(HoverListener.INSTANCE);
        getJComponent().removeFocusListener(focusHandler);
        this.focusHandler = null;
        super.uninstallListeners();
    }

    @Override
    protected void paintBackground(Graphics g) {
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension dim = super.getPreferredSize(c);
        adjustWidth(dim);
        return dim;
    }

    @Override
    public Dimension getMinimumSize(JComponent c) {
        Dimension dim = super.getMinimumSize(c);
        adjustWidth(dim);
        return dim;
    }

    @Override
    public Dimension getMaximumSize(JComponent c) {
        Dimension dim = super.getMaximumSize(c);
        adjustWidth(dim);
        return dim;
    }

    protected void adjustWidth(Dimension d) {
        // The default extra is 1 pixel; a CezanneCaret supplies its own caret mode value instead.
        int extraWidth = 1;

        if ((this.getJComponent() != null)) {
            Caret caret = this.getJComponent().getCaret();

            if (caret instanceof CezanneCaret) {
                extraWidth = ((CezanneCaret) caret).getCaretMode();
            }
        }

        // The max keeps a negative extra from shrinking the size: a width of 120 with extra 1
        // becomes 121, while with extra -2 it stays 120.
        d.width = Math.max(d.width, d.width + extraWidth);
    }

    @Override
    public Rectangle getRegionBounds(CezanneCaret caret, Rectangle bounds) {
        // The bounds are returned unchanged, so the caret uses the geometry it was given.
        return bounds;
    }

    @Override
    public Point getRegionLocation(CezanneCaret caret, Point location) {
        // The location is returned unchanged, just as in getRegionBounds.
        return location;
    }
}
