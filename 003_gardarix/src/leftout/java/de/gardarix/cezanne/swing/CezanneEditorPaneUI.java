package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.HoverMouseListener;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.jvm.TextPainter;
import de.gardarix.cezanne.swing.properties.CezannePropertiesEditorPane;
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
import javax.swing.JEditorPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicEditorPaneUI;
import javax.swing.text.Caret;

/**
 * CezanneUI for JEditorPane.
 * 
 */
@SuppressWarnings({ "PMD.CommentSize" })
@CodeGroup("cezanne-core")
@ReflectionTarget
public class CezanneEditorPaneUI extends BasicEditorPaneUI implements CaretAdjustingUI<JEditorPane>, TextPainter, CezannePropertiesEditorPane {
    @ReflectionTarget
    public static ComponentUI createUI(final JComponent comp) {
        return new CezanneEditorPaneUI();
    }

    private static final String[] propertyNames;

    protected static final Boolean trueFlag;
    protected static final Boolean falseFlag;

    static {
        // XOR-decode the property names with a five-value key
        final String[] names = new String[7];
        for (int n = 0; n < names.length; n++) {
            final char[] chars = "".toCharArray();
            int index = 0;
            do {
                final int key;
                switch (index % 5) {
                    case 0:
                        key = 33;
                        break;
                    case 1:
                        key = 22;
                        break;
                    case 2:
                        key = 31;
                        break;
                    case 3:
                        key = 38;
                        break;
                    default:
                        key = 82;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            names[n] = new String(chars).intern();
        }
        propertyNames = names;
        trueFlag = new Boolean(true);
        falseFlag = new Boolean(false);
    }

    /**
     * The context for this CezanneUI.
     */
    protected CezanneContext<JEditorPane> context;

    @Override
    public void installUI(final JComponent comp) {
        context = CezanneUtil.createContextForComponentUI(this, (JEditorPane) comp);
        super.installUI(comp);
        updateStyle();
        final Object hintValue = getJComponent().getClientProperty(propertyNames[4]);
        if (hintValue == null || hintValue == falseFlag) {
            getJComponent().putClientProperty(propertyNames[3], trueFlag);
        }
    }

    @Override
    public void uninstallUI(final JComponent comp) {
        if (getJComponent().getClientProperty(propertyNames[6]) == trueFlag) {
            getJComponent().putClientProperty(propertyNames[5], falseFlag);
        }
        super.uninstallUI(comp);
        context.reset();
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults() {
        // nothing
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        focusHandler = new CezanneFocusHandler(getJComponent());
        getJComponent().addFocusListener(focusHandler);
    }

    @Override
    protected void uninstallListeners() {
        getJComponent().removeMouseListener(HoverMouseListener.exitFilteredListener);
        getJComponent().removeFocusListener(focusHandler);
        focusHandler = null;
        super.uninstallListeners();
    }

    @Override
    public void installStyle(final CezanneContext<JEditorPane> context, final boolean firstInstall, final boolean scaleOnly) {
        if (!scaleOnly) {
            if (!firstInstall) {
                uninstallKeyboardActions();
                installKeyboardActions();
            }
            if (ROLLOVER_ENABLED.get(context).booleanValue()) {
                getJComponent().addMouseListener(HoverMouseListener.exitFilteredListener);
            } else {
                getJComponent().removeMouseListener(HoverMouseListener.exitFilteredListener);
            }

            getContext().refresh().invalidate();
        }
    }

    @UnclarifiedRequirement
    @Override
    public JEditorPane getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JEditorPane> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        int state = CezanneState.getComponentState(this);
        if (!getJComponent().isEditable()) {
            state = state | 0x40;
        }
        return state;
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return null; // default direction
    }

    @Override
    public void update(final Graphics g, final JComponent c) {
        getContext().refresh().paint(g, true, false);
    }

    @Override
    public void paint(final CezanneContext<JEditorPane> ctx, final Graphics g) {
        CezanneUtil.paintTextComponent(this, ctx, g);
    }

    @Override
    protected void propertyChange(final PropertyChangeEvent evt) {
        if (CezanneUtil.isStyleChange(evt, context)) {
            updateStyle();
        }

        boolean repaint = false;
        final String name = evt.getPropertyName();
        if (propertyNames[2].equals(name)) {
            repaint = true;
            final Caret caret = getJComponent().getCaret();
            if (caret != null) {
                caret.setDot(0);
                caret.moveDot(0);
            }
        } else if (propertyNames[0].equals(name)) {
            repaint = true;
        } else if (CezanneStrings.equals(name, propertyNames[1])) {
            repaint = true;
        }
        if (repaint) {
            getContext().refresh().invalidate();
        }
        super.propertyChange(evt);
    }

    /**
     * Contains the rollover status.
     */
    protected boolean rollover;

    @Override
    public boolean isRollover() {
        return rollover;
    }

    @Override
    public void setRollover(final boolean b) {
        if (b == rollover) {
            return;
        }
        rollover = b;
        getJComponent().repaint();
    }

    @SuppressWarnings({ "BooleanMethodIsAlwaysInverted", "PMD.SimpleMethodName" })
    @Override
    public boolean contains(final JComponent component, final int x, final int y) {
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

    /**
     * Listens to focus changes of this editor.
     * 
     * @see CezanneFocusHandler
     */
    protected CezanneFocusHandler focusHandler;

    @Override
    public int getBaseline(final JComponent component, final int width, final int height) {
        return CezanneJavaUtil.adjustBaseline(super.getBaseline(component, width, height), component);
    }

    @Override
    protected void paintSafely(final Graphics g) {
        CezanneJVMInternals.get().paintText(getJComponent(), g, null, 0, 0, this);
    }

    @Override
    public void paint2(final CezanneJVMInternals cit, final JComponent component, final Graphics g, final String text, final int width, final int height) {
        super.paintSafely(g);
    }

    @Override
    protected void paintBackground(final Graphics g) {
        // BasicTextUI paints the background; this UI doesn't do that
    }

    @Override
    public Rectangle caretAdjustVisibility(final CezanneCaret caret, final Rectangle r) {
        return r;
    }

    @Override
    public Point caretSettingMagicCaretPosition(final CezanneCaret caret, final Point p) {
        return p;
    }
}
