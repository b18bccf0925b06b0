/*
 * Provides the Swing look-and-feel delegate that sizes, paints and styles AbstractButton
 * components through a per-component CezanneContext. installUI creates the context before the
 * basic install runs, so the installDefaults and installListeners callbacks can already reach it;
 * uninstallUI tears it down after the basic uninstall and then clears it. getRegionState folds the
 * ButtonModel flags into CezanneState bits, and those bits drive icon selection, text shifting and
 * context painting. Size and baseline queries hand the button's text, icon, alignments and gap to
 * the context's graphics utilities. The nested listener adjusts rollover and arming on mouse entry
 * and reports rollover changes to a handler.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneGraphicsUtils;
import de.gardarix.cezanne.CezanneLayoutCache;
import de.gardarix.cezanne.CezanneRolloverHandler;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.RotatableTextLayout;
import de.gardarix.cezanne.swing.properties.CezannePropertiesButton;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * Serves three roles at once: the Swing ComponentUI, the Cezanne UI that a context paints through,
 * and the property listener on its own button.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneButtonUI extends BasicButtonUI implements CezanneUI<AbstractButton>, CezannePropertiesButton, PropertyChangeListener {

    /**
     * Set in installUI and cleared at the end of uninstallUI, so the methods that read it must run
     * only while the delegate is installed.
     */
    protected CezanneContext<AbstractButton> context;

    // String table, XOR-decoded once when the class is loaded.
    private static final String[] STRINGS;

    static {
        // Fills all 21 slots in order. The first pass, with next at -1, takes the default branch
        // and writes slot 0. Cases 0 to 18 then write slots 1 to 19, and case 19 writes slot 20,
        // publishes the array and leaves the loop.
        String[] strings = new String[21];
        String[] target = strings;
        int index = 0;
        String encoded = "";
        int next = -1;
        outer: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int checkEnd;
            if (length <= 1) {
                checkEnd = 0;
            } else {
                checkEnd = 1;
            }
            while (true) {
                if (checkEnd == 0) {
                    char[] work = buffer;
                    int charIndex = position;
                    while (charIndex < work.length) {
                        char ch = work[charIndex];
                        int key;
                        // The key is chosen by the running character position modulo 5, so it
                        // repeats every five characters.
                        switch (position % 5) {
                            case 0:
                                key = 16;
                                break;
                            case 1:
                                key = 53;
                                break;
                            case 2:
                                key = 67;
                                break;
                            case 3:
                                key = 83;
                                break;
                            default:
                                key = 8;
                                break;
                        }
                        work[charIndex] = (char) (ch ^ key);
                        position++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        charIndex = limit;
                    }
                    checkEnd = 1;
                    continue;
                }
                if ((limit = limit) <= position) {
                    // The transformed characters are interned before they are stored, so equal
                    // table entries share one instance.
                    String decoded = new String(buffer).intern();
                    int end = limit;
                    switch (current) {
                        case 0:
                            target[index] = decoded;
                            target = strings;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = decoded;
                            target = strings;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[index] = decoded;
                            target = strings;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            target[index] = decoded;
                            target = strings;
                            index = 5;
                            encoded = "";
                            next = 4;
                            continue outer;
                        case 4:
                            target[index] = decoded;
                            target = strings;
                            index = 6;
                            encoded = "";
                            next = 5;
                            continue outer;
                        case 5:
                            target[index] = decoded;
                            target = strings;
                            index = 7;
                            encoded = "";
                            next = 6;
                            continue outer;
                        case 6:
                            target[index] = decoded;
                            target = strings;
                            index = 8;
                            encoded = "";
                            next = 7;
                            continue outer;
                        case 7:
                            target[index] = decoded;
                            target = strings;
                            index = 9;
                            encoded = "";
                            next = 8;
                            continue outer;
                        case 8:
                            target[index] = decoded;
                            target = strings;
                            index = 10;
                            encoded = "";
                            next = 9;
                            continue outer;
                        case 9:
                            target[index] = decoded;
                            target = strings;
                            index = 11;
                            encoded = "";
                            next = 10;
                            continue outer;
                        case 10:
                            target[index] = decoded;
                            target = strings;
                            index = 12;
                            encoded = "";
                            next = 11;
                            continue outer;
                        case 11:
                            target[index] = decoded;
                            target = strings;
                            index = 13;
                            encoded = "";
                            next = 12;
                            continue outer;
                        case 12:
                            target[index] = decoded;
                            target = strings;
                            index = 14;
                            encoded = "";
                            next = 13;
                            continue outer;
                        case 13:
                            target[index] = decoded;
                            target = strings;
                            index = 15;
                            encoded = "";
                            next = 14;
                            continue outer;
                        case 14:
                            target[index] = decoded;
                            target = strings;
                            index = 16;
                            encoded = "";
                            next = 15;
                            continue outer;
                        case 15:
                            target[index] = decoded;
                            target = strings;
                            index = 17;
                            encoded = "";
                            next = 16;
                            continue outer;
                        case 16:
                            target[index] = decoded;
                            target = strings;
                            index = 18;
                            encoded = "";
                            next = 17;
                            continue outer;
                        case 17:
                            target[index] = decoded;
                            target = strings;
                            index = 19;
                            encoded = "";
                            next = 18;
                            continue outer;
                        case 18:
                            target[index] = decoded;
                            target = strings;
                            index = 20;
                            encoded = "";
                            next = 19;
                            continue outer;
                        case 19:
                            target[index] = decoded;
                            // STRINGS is assigned only here, after the final slot is written, so
                            // the array is fully populated before anything reads it.
                            STRINGS = strings;
                            break outer;
                        default:
                            target[index] = decoded;
                            target = strings;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                checkEnd = 0;
            }
        }
    }

    /**
     * Each call returns a fresh delegate, because every instance keeps its own context for exactly
     * one button.
     */
    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneButtonUI();
    }

    @Override
    public void installUI(JComponent c) {
        // The context must exist before super.installUI, because the basic install calls
        // installDefaults, which calls updateStyle on the context. In the reverse order that call
        // would fail with a null context.
        installContext((AbstractButton) c);
        super.installUI(c);
        // Registers the context only after the basic install has finished setting defaults,
        // listeners and keyboard actions.
        CezanneUtil.installContext(context);
    }

    @PrivateAPI
    protected void installContext(AbstractButton component) {
        context = CezanneUtil.createContextForComponentUI(this, component);
    }

    @Override
    public void uninstallUI(JComponent c) {
        // The basic uninstall runs first because it calls uninstallDefaults, which still needs
        // getContext(). The context is released and cleared only after that.
        super.uninstallUI(c);
        // Removes, as a group of seven table keys, the component keys registered through the
        // context.
        context.unregisterComponentKeys(context.getComponent(), STRINGS[9], STRINGS[8], STRINGS[5], STRINGS[4],
                STRINGS[6], STRINGS[7], STRINGS[10]);
        CezanneUtil.uninstallContext(context);
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults(AbstractButton button) {
        // Skips the BasicButtonUI defaults entirely and takes every styled value from the context
        // instead.
        updateStyle();
    }

    @Override
    protected void uninstallDefaults(AbstractButton button) {
        getContext().uninstallStyle();
    }

    @Override
    protected void installListeners(AbstractButton b) {
        super.installListeners(b);
        // Listening on the button itself lets propertyChange react to style changes.
        // uninstallListeners removes the listener before the basic listeners, the reverse of the
        // install order.
        getJComponent().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners(AbstractButton b) {
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners(b);
    }

    @Override
    public void installStyle(CezanneContext<AbstractButton> c, boolean initial, boolean onlyScale) {
        AbstractButton comp = c.getComponent();

        // The margin is replaced only when it is absent or a UIResource, so a margin the
        // application set explicitly survives every restyle.
        if (comp.getMargin() == null || comp.getMargin() instanceof UIResource) {
            comp.setMargin(MARGIN.get(c));
        }

        // A preferred size is forced only when the style supplies one; otherwise normal size
        // calculation applies.
        Dimension pref = PREFERRED_SIZE.get(c);
        if (pref != null) {
            comp.setPreferredSize(pref);
        }
        // LookAndFeel.installProperty leaves a property alone when the client has already set it
        // explicitly.
        LookAndFeel.installProperty(comp, STRINGS[20],
                SCALED_COMPONENT_PROPERTY.get(c));
        // When onlyScale is true, only the scale-dependent values above are reapplied, and
        // alignment, properties and key handling stay as they are.
        if (!onlyScale) {
            // A style value of -1 means "not specified". For example, if HORIZONTAL_ALIGNMENT
            // yields -1, the button keeps its current alignment.
            int align = HORIZONTAL_ALIGNMENT.get(c).intValue();
            if (align != -1) {
                comp.setHorizontalAlignment(align);
            }
            align = VERTICAL_ALIGNMENT.get(c).intValue();
            if (align != -1) {
                comp.setVerticalAlignment(align);
            }
            align = HORIZONTAL_TEXT_POSITION.get(c).intValue();
            if (align != -1) {
                comp.setHorizontalTextPosition(align);
            }
            align = VERTICAL_TEXT_POSITION.get(c).intValue();
            if (align != -1) {
                comp.setVerticalTextPosition(align);
            }
            LookAndFeel.installProperty(comp, STRINGS[12],
                    COMPONENT_PROPERTY.get(c));
            LookAndFeel.installProperty(comp, STRINGS[15],
                    SECONDARY_COMPONENT_PROPERTY.get(c));
            // On a restyle, the keyboard actions are rebuilt so that they reflect the new style.
            if (!initial) {
                uninstallKeyboardActions(comp);
                installKeyboardActions(comp);
            }

            // The component keys are registered only on the initial install; uninstallUI removes
            // them.
            if (initial) {
                context.registerComponentKeys(comp,
                        STRINGS[19], STRINGS[11], STRINGS[14],
                        STRINGS[18], STRINGS[13], STRINGS[16], STRINGS[17]);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @UnclarifiedRequirement
    public AbstractButton getJComponent() {
        return context.getComponent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CezanneContext<AbstractButton> getContext() {
        return context;
    }


    @Override
    public int getRegionState() {
        // Starts from the component-level state bits and adds the button-model bits on top.
        int state = CezanneState.getComponentState(this);

        AbstractButton b = getJComponent();

        ButtonModel model = b.getModel();

        // When the model is pressed but not armed (the mouse is held down and dragged off the
        // button), the state is reported as ROLLOVER rather than PRESSED. isRollover applies the
        // same rule.
        if (model.isPressed()) {
            if (!model.isArmed()) {
                state |= CezanneState.ROLLOVER;
            } else {
                state |= CezanneState.PRESSED;
            }
        }

        if (model.isRollover()) {
            state |= CezanneState.ROLLOVER;
        }

        if (model.isSelected()) {
            state |= CezanneState.SELECTED;
        }

        // Only a JButton can be a default button, so any other AbstractButton never gets the
        // DEFAULT bit.
        if (b instanceof JButton && ((JButton) b).isDefaultButton()) {
            state |= CezanneState.DEFAULT;
        }
        return state;
    }


    @Override
    public CezanneDirection getRegionDirection() {
        return null;
    }

    @Override
    public void update(Graphics g, JComponent c) {
        // Refreshes the context so that state and style are current, then fills the background
        // only when the button is opaque or its content area is filled.
        CezanneContext refreshedContext = getContext().refresh();
        boolean paintBackground = getJComponent().isOpaque() || getJComponent().isContentAreaFilled();
        refreshedContext.paintRegion(g, paintBackground, false);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // Passes false for the background, so a background is drawn only when painting goes
        // through update.
        getContext().refresh().paintRegion(g, false, false);
    }

    @Override
    @PrivateAPI
    public void paint(CezanneContext<AbstractButton> c, Graphics g) {
        // Sets the foreground colour and font on the Graphics before the compound paint, which
        // receives only the text and layout values.
        AbstractButton b = getJComponent();
        g.setColor(c.getColor(
                ColorUsage.FOREGROUND));
        g.setFont(c.getFont());
        // The same offset is applied to both x and y, so pressed or selected content moves
        // diagonally.
        int offset = getTextShiftOffset(c);
        c.getGraphicsUtils().paintCompound(c, g, b.getText(),
                getIcon(c),
                b.getHorizontalAlignment(),
                b.getVerticalAlignment(),
                b.getHorizontalTextPosition(),
                b.getVerticalTextPosition(),
                b.getIconTextGap(),
                b.getDisplayedMnemonicIndex(),
                offset, offset);
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // The two checks are independent, so one event can both restyle the button and trigger a
        // revalidate and repaint.
        if (CezanneUtil.isStyleChange(pce, context)) {
            updateStyle();
        }
        if (STRINGS[3].equals(pce.getPropertyName())) {
            getJComponent().revalidate();
            getJComponent().repaint();
        }
    }

    @Override
    public boolean isRollover() {
        // Matches the rollover rule in getRegionState: pressed but not armed counts as rollover.
        ButtonModel model = getJComponent().getModel();
        if (model.isPressed() && !model.isArmed()) {
            return true;
        }
        return model.isRollover();
    }

    @Override
    public boolean contains(JComponent c, int x, int y) {
        // Hit testing asks the context, so the clickable area follows the context's shape rather
        // than only the bounds rectangle.
        return getContext().containsPoint(x, y);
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
    public boolean updateStyle() {
        return context.updateStyle();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBaseline(JComponent c, int width, int height) {
        // Follows the JComponent.getBaseline contract: a null component throws
        // NullPointerException, and a negative size throws IllegalArgumentException.
        if (c == null) {
            throw new NullPointerException(STRINGS[0]);
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException(STRINGS[1]);
        }
        AbstractButton b = getJComponent();
        String text = b.getText();
        // Null or empty text has no baseline, so the method returns -1 before doing any layout.
        if (text == null || "".equals(text)) {
            return -1;
        }
        // The view rectangle is the given size minus the insets. For example, width 100 with left
        // and right insets of 5 gives x = 5 and width = 90.
        Insets i = b.getInsets();
        Rectangle viewRect = new Rectangle();
        viewRect.x = i.left;
        viewRect.y = i.top;
        viewRect.width = width - (i.right + viewRect.x);
        viewRect.height = height - (i.bottom + viewRect.y);
        CezanneContext context = getContext();
        CezanneGraphicsUtils gu = context.getGraphicsUtils();
        // The cache and text layout are borrowed from the graphics utilities and filled by
        // layoutText.
        CezanneLayoutCache layoutCache = gu.acquireLayoutCache();
        RotatableTextLayout textLayout = gu.acquireTextLayout();

        gu.layoutText(context, b.getText(),
                getDisplayIcon(context),
                b.getHorizontalAlignment(),
                b.getVerticalAlignment(),
                b.getHorizontalTextPosition(),
                b.getVerticalTextPosition(),
                viewRect, layoutCache, textLayout, b.getIconTextGap());

        // Rotated text has no horizontal baseline, so -1 is returned.
        if (textLayout.getRotation() != 0.0) {
            return -1;
        }
        int baseline;

        // An HTML View stored on the button under a table key, if present, decides the baseline
        // instead of the font metrics.
        View view = (View) b.getClientProperty(STRINGS[2]);
        int mnemIndex = -1;


        Rectangle textR = textLayout.getTextBounds();

        if (view != null) {
            // getHTMLBaseline returns a value relative to the text bounds, or a negative value for
            // none. The y offset is added only to a real baseline, so a negative result stays
            // negative.
            baseline = BasicHTML.getHTMLBaseline(view, textR.width,
                    textR.height);
            if (baseline >= 0) {
                baseline += textR.y;
            }
        } else {
            FontMetrics fm = context.getFontMetrics();
            // For plain text, the baseline is the top of the text bounds plus the font ascent. For
            // example, textR.y = 4 and ascent = 12 give 16, before CezanneJavaUtil adjusts it for
            // the button.
            baseline = textR.y + fm.getAscent();
            baseline = CezanneJavaUtil.adjustBaseline(baseline, b);
        }

        gu.releaseLayoutCache(layoutCache);
        gu.releaseTextLayout(textLayout);
        return baseline;
    }

    /**
     * Factory method to create a BasicButtonListener for the Button.
     */
    @Override
    protected BasicButtonListener createButtonListener(AbstractButton b) {
        // Installs the Cezanne listener in place of the basic one, so the mouse-entry and rollover
        // handling below apply.
        return new CezanneButtonListener(this, b);
    }

    /**
     * Returns the text shift offset.
     */
    protected int getTextShiftOffset(CezanneContext<AbstractButton> context) {
        AbstractButton b = context.getComponent();
        ButtonModel model = b.getModel();
        // && binds tighter than ||, so the content shifts when it is armed and pressed with no
        // pressed icon, or whenever it is selected. For example, with TEXT_SHIFT_OFFSET at 2, a
        // pressed, armed button with no pressed icon returns 2; the same button with a pressed
        // icon, not selected, returns 0.
        return (model.isArmed() && model.isPressed() && b.getPressedIcon() == null
                || model.isSelected()) ? TEXT_SHIFT_OFFSET.get(context).intValue() : 0;
    }

    @Override
    public Dimension getMinimumSize(JComponent c) {
        // Returning null for a button that has children and a layout manager makes JComponent fall
        // back to that layout manager's size.
        if (c.getComponentCount() > 0 && c.getLayout() != null) {
            return null;
        }
        CezanneContext context = getContext();
        AbstractButton b = (AbstractButton) context.getComponent();
        // Measures using getDisplayIcon, so when the button has a base icon, state-specific icons
        // do not change the reported size.
        return context.getGraphicsUtils().getMinimumSize(context, b.getText(),
                getDisplayIcon(context),
                b.getHorizontalAlignment(),
                b.getVerticalAlignment(),
                b.getHorizontalTextPosition(),
                b.getVerticalTextPosition(),
                b.getIconTextGap());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension getPreferredSize(JComponent c) {
        if (c.getComponentCount() > 0 && c.getLayout() != null) {
            return null;
        }
        CezanneContext context = getContext();
        AbstractButton b = (AbstractButton) context.getComponent();
        return context.getGraphicsUtils().getPreferredSize(context, b.getText(),
                getDisplayIcon(context),
                b.getHorizontalAlignment(),
                b.getVerticalAlignment(),
                b.getHorizontalTextPosition(),
                b.getVerticalTextPosition(),
                b.getIconTextGap());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension getMaximumSize(JComponent c) {
        if (c.getComponentCount() > 0 && c.getLayout() != null) {
            return null;
        }
        CezanneContext context = getContext();
        AbstractButton b = (AbstractButton) context.getComponent();
        return context.getGraphicsUtils().getMaximumSize(context, b.getText(),
                getDisplayIcon(context),
                b.getHorizontalAlignment(),
                b.getVerticalAlignment(),
                b.getHorizontalTextPosition(),
                b.getVerticalTextPosition(),
                b.getIconTextGap());
    }


    @PrivateAPI
    protected Icon getIcon(CezanneContext<AbstractButton> context) {
        // Priority is disabled, then pressed, then selected (with its own rollover variant), then
        // rollover, then the plain icon. Each branch picks the first non-null candidate. For
        // example, a pressed button with no pressed icon but a selected icon shows the selected
        // icon, even when it is not selected.
        int state = context.getRegionState();
        AbstractButton b = context.getComponent();
        Icon icon = null;
        if ((state & CezanneState.DISABLED) != 0) {
            if ((state & CezanneState.SELECTED) != 0) {
                icon = chooseIcon(b.getDisabledSelectedIcon(),
                        b.getSelectedIcon(), b.getIcon());
            } else {
                icon = chooseIcon(b.getDisabledIcon(), b.getIcon(), null);
            }
        } else if ((state & CezanneState.PRESSED) != 0) {
            icon = chooseIcon(b.getPressedIcon(), b.getSelectedIcon(), b.getIcon());
        } else if ((state & CezanneState.SELECTED) != 0) {
            if ((state & CezanneState.ROLLOVER) != 0) {
                icon = chooseIcon(b.getRolloverSelectedIcon(),
                        b.getSelectedIcon(), b.getIcon());
            } else {
                icon = chooseIcon(b.getSelectedIcon(), b.getIcon(), null);
            }
        } else if ((state & CezanneState.ROLLOVER) != 0) {
            icon = chooseIcon(b.getRolloverIcon(), b.getIcon(), null);
        } else {
            icon = b.getIcon();
        }
        // The chosen icon is resolved through the context's image utilities. If that yields null,
        // the style's default icon is used when one exists.
        Icon icon2 = context.getImageUtil().resolveIcon(context, icon);

        if (icon2 == null) {
            Icon defaultIcon = getDefaultIcon(context);
            if (defaultIcon != null) {
                icon2 = defaultIcon;
            }
        }
        return icon2;
    }

    protected Icon getDefaultIcon(CezanneContext<AbstractButton> context) {
        return DEFAULT_ICON.get(context);
    }

    /**
     * Returns the first non-null argument, or null when all three are null.
     */
    protected Icon chooseIcon(Icon i1, Icon i2, Icon i3) {
        if (i1 != null) {
            return i1;
        } else if (i2 != null) {
            return i2;
        }
        return i3;
    }

    protected Icon getDisplayIcon(CezanneContext<AbstractButton> context) {
        // The base icon is preferred here, so layout and size queries stay stable across states.
        // The state-dependent choice, including the default icon, is used only when the button has
        // no base icon.
        Icon result = context.getComponent().getIcon();
        if (result == null) {
            result = getIcon(context);
        }
        return result;
    }


    /**
     * Button listener whose mouse-entry and state-change handling differ from BasicButtonListener.
     */
    public static class CezanneButtonListener extends BasicButtonListener {

        protected CezanneButtonUI ui;
        /**
         * The rollover value last seen by stateChanged, kept so that only actual changes are
         * reported.
         */
        protected boolean rollover;

        public CezanneButtonListener(CezanneButtonUI ui, AbstractButton button) {
            super(button);
            this.ui = ui;
        }

        @Override
        protected void checkOpacity(AbstractButton b) {
            // Only ever turns opacity off when the content area is not filled, and never turns it
            // back on.
            if (!b.isContentAreaFilled() && b.isOpaque()) {
                b.setOpaque(false);
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            // Replaces the basic mouse-entry handling. With the left button held, rollover is set
            // only if the model is already pressed, so a drag started elsewhere does not light the
            // button; with no left button, rollover is set directly. A pressed model is re-armed
            // on entry.
            AbstractButton b = (AbstractButton) e.getSource();
            ButtonModel model = b.getModel();
            if (b.isRolloverEnabled()) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    if (model.isPressed()) {
                        model.setRollover(true);
                    }
                } else {
                    model.setRollover(true);
                }
            }
            if (model.isPressed()) {
                model.setArmed(true);
            }
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            AbstractButton b = (AbstractButton) e.getSource();
            ButtonModel model = b.getModel();
            // The rollover handler is called only when the model's rollover flag actually flips.
            // The basic state handling runs afterwards in either case.
            boolean oldValue = rollover;
            rollover = model.isRollover();
            if (oldValue != rollover) {
                CezanneRolloverHandler h =
                        CezanneUtil.getRolloverHandler(b);
                if (h != null) {
                    h.rolloverChanged(b, rollover);
                }
            }
            super.stateChanged(e);
        }
    }
}
