/*
 * Swing look-and-feel delegate for buttons whose state lives in a ComponentStyle2 bound to the
 * button in installUI and disposed in uninstallUI, so every install and listener hook runs between
 * those two points. Sizing, painting and setActive each take a fresh scheme from copyScheme(),
 * read style values from it and apply them either to the button or to the scheme's sizes helper.
 * getFlags turns the ButtonModel into bit flags, the same bit values resolveIcon tests on the
 * scheme to pick a state icon. A property listener re-registers this delegate as the style's host
 * when CezanneUtils reports a relevant change.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ColorRole;
import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesButton;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicButtonUI;

@UiMarker
public class CezanneButtonUI extends BasicButtonUI
    implements ComponentView<AbstractButton>, CezannePropertiesButton,
    PropertyChangeListener {

    /**
     * Three property names decoded in the static block at the end; setActive installs a style
     * value under each key of non-zero length, in the order 2, 0, 1.
     */
    private static final String[] propertyKeys;

    /**
     * A new delegate per component, because context holds the style of a single button.
     */
    @UiMarker
    public static ComponentUI createUI(JComponent jcomponent) {
        return new CezanneButtonUI();
    }

    /**
     * Set by installUI and nulled by uninstallUI; getComponent2, copyScheme and propertyChange
     * dereference it, so calling them outside that window throws a NullPointerException.
     */
    protected ComponentStyle2<AbstractButton> context;

    @Override
    public void installUI(JComponent jcomponent) {
        // Bound before super.installUI, which calls installDefaults and installListeners, and both
        // of those read context.
        context = CezanneUtils.bind((AbstractButton) jcomponent);

        super.installUI(jcomponent);
    }

    @Override
    public void uninstallUI(JComponent jcomponent) {
        // Super runs first so uninstallDefaults and uninstallListeners can still reach context
        // before it is disposed and cleared.
        super.uninstallUI(jcomponent);

        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults(AbstractButton b) {
        // Registers this delegate as the style's host instead of calling
        // BasicButtonUI.installDefaults, so Basic's own default properties are not installed here.
        context.setComponentHost(this);
    }

    @Override
    protected void uninstallDefaults(AbstractButton b) {
        // Releases a scheme copy, then removes only UIResource icons, so icons the application set
        // itself survive a look-and-feel switch.
        copyScheme().release();

        clearUIResourceIcons(b);
    }

    @Override
    protected void installListeners(AbstractButton b) {
        super.installListeners(b);

        // Added after the Basic listeners and removed before them in uninstallListeners, keeping
        // install and uninstall in reverse order.
        getComponent2().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners(AbstractButton b) {
        getComponent2().removePropertyChangeListener(this);

        super.uninstallListeners(b);
    }

    @Override
    public void setActive(ComponentStyle2<AbstractButton> scheme, boolean active) {
        AbstractButton button = scheme.getComponent();

        // A margin the application set is kept; only a missing margin or one installed by a look
        // and feel is replaced by the style's margin.
        if (button.getMargin() == null || button.getMargin() instanceof UIResource) {
            button.setMargin(AbsoluteFlagReader.getMargin(scheme));
        }

        int horizontalAlignment = AlignmentResolver.getHorizontalAlignment(scheme);
        // -1 means the style gives no value and the button's current alignment stays; the two text
        // positions below use the same sentinel.
        if (horizontalAlignment != -1) {
            button.setHorizontalAlignment(horizontalAlignment);
        }

        int horizontalTextPosition = AcceleratorFormatter.getHorizontalTextPosition(scheme);
        if (horizontalTextPosition != -1) {
            button.setHorizontalTextPosition(horizontalTextPosition);
        }

        int verticalTextPosition = CezanneSplitPaneDivider2.getVerticalTextPosition(scheme);
        if (verticalTextPosition != -1) {
            button.setVerticalTextPosition(verticalTextPosition);
        }

        if (propertyKeys[2].length() > 0) {
            // LookAndFeel.installProperty does not overwrite a property the client already set
            // explicitly, so these style values act only as defaults; a key of length zero is
            // skipped entirely.
            LookAndFeel.installProperty(button, propertyKeys[2], CezanneTreeComponentListener.getValue(scheme));
        }

        if (propertyKeys[0].length() > 0) {
            LookAndFeel.installProperty(button, propertyKeys[0], CezannePanelMouseHandler.getValue(scheme));
        }
        if (propertyKeys[1].length() > 0) {
            LookAndFeel.installProperty(button, propertyKeys[1], TitleBarMouseHandler.getValue(scheme));
        }


        // When not active, keyboard bindings are uninstalled and installed again so the button's
        // mappings are rebuilt after the style has been applied.
        if (!active) {
            uninstallKeyboardActions(button);
            installKeyboardActions(button);
        }
    }

    @Override
    public AbstractButton getComponent2() {
        return context.getComponent();
    }

    @Override
    public ComponentStyle2<AbstractButton> copyScheme() {
        // Each call yields a new scheme from the bound context for this host; every caller in this
        // class uses it for one operation and does not keep it.
        return context.forComponent(this);
    }

    @Override
    protected BasicButtonListener createButtonListener(AbstractButton b) {
        // The custom listener receives this delegate as well as the button.
        return new ButtonEventListener(this, b);
    }

    protected int getTextShift(ComponentStyle2<AbstractButton> context) {
        AbstractButton b = context.getComponent();
        ButtonModel model = b.getModel();

        // Parsed as (armed and pressed and no pressed icon) or selected: a pressed button that has
        // its own pressed icon is not shifted, while a selected one always is, by the amount
        // DividerDragListener reads from the style.
        if (model.isArmed() && model.isPressed() && b.getPressedIcon() == null || model.isSelected()) {
            return DividerDragListener.getTextShift(context);
        } else {
            return 0;
        }
    }


    /**
     * The three size methods pass the same inputs to the style's sizes helper with
     * getEffectiveIcon, which prefers the button's plain icon, so when a plain icon is set the
     * size does not follow the state icon that paint2 draws.
     */
    @Override
    public Dimension getMinimumSize(JComponent jcomponent) {
        if (jcomponent.getComponentCount() > 0 && jcomponent.getLayout() != null) {
            // Components with children and a layout are sized by their layout.
            return null;
        } else {
            ComponentStyle2<AbstractButton> scheme = copyScheme();
            AbstractButton b = scheme.getComponent();

            return scheme.getSizes().minimumSize(scheme, scheme.getFont(),
                b.getText(), getEffectiveIcon(scheme), b.getHorizontalAlignment(), b.getVerticalAlignment(),
                b.getHorizontalTextPosition(), b.getVerticalTextPosition(), b.getIconTextGap(),
                b.getDisplayedMnemonicIndex());
        }
    }

    @Override
    public Dimension getPreferredSize(JComponent jcomponent) {
        if (jcomponent.getComponentCount() > 0 && jcomponent.getLayout() != null) {
            // Components with children and a layout are sized by their layout.
            return null;
        } else {
            ComponentStyle2<AbstractButton> scheme = copyScheme();
            AbstractButton b = scheme.getComponent();

            return scheme.getSizes().preferredSize(scheme, scheme.getFont(),
                b.getText(), getEffectiveIcon(scheme), b.getHorizontalAlignment(), b.getVerticalAlignment(),
                b.getHorizontalTextPosition(), b.getVerticalTextPosition(), b.getIconTextGap(),
                b.getDisplayedMnemonicIndex());
        }
    }

    @Override
    public Dimension getMaximumSize(JComponent jcomponent) {
        if (jcomponent.getComponentCount() > 0 && jcomponent.getLayout() != null) {
            // Components with children and a layout are sized by their layout.
            return null;
        } else {
            ComponentStyle2<AbstractButton> scheme = copyScheme();
            AbstractButton b = scheme.getComponent();

            return scheme.getSizes().maximumSize(scheme, scheme.getFont(),
                b.getText(), getEffectiveIcon(scheme), b.getHorizontalAlignment(), b.getVerticalAlignment(),
                b.getHorizontalTextPosition(), b.getVerticalTextPosition(), b.getIconTextGap(),
                b.getDisplayedMnemonicIndex());
        }
    }

    /**
     * Covers seven icon slots; for each, a null slot stays null and an icon that is not a
     * UIResource is left in place.
     */
    protected void clearUIResourceIcons(AbstractButton c) {
        if (c.getIcon() instanceof UIResource) {
            c.setIcon(null);
        }
        if (c.getDisabledIcon() instanceof UIResource) {
            c.setDisabledIcon(null);
        }
        if (c.getPressedIcon() instanceof UIResource) {
            c.setPressedIcon(null);
        }
        if (c.getSelectedIcon() instanceof UIResource) {
            c.setSelectedIcon(null);
        }
        if (c.getRolloverIcon() instanceof UIResource) {
            c.setRolloverIcon(null);
        }
        if (c.getRolloverSelectedIcon() instanceof UIResource) {
            c.setRolloverSelectedIcon(null);
        }
        if (c.getDisabledSelectedIcon() instanceof UIResource) {
            c.setDisabledSelectedIcon(null);
        }
    }

    /**
     * Precedence is bit 8 first, then pressed (4), then selected (0x200) with or without rollover
     * (2), then rollover alone, then the plain icon, and each branch falls back toward getIcon.
     * Example: flags 0x202 with no rollover-selected icon but a selected icon set returns the
     * selected icon.
     */
    protected Icon resolveIcon(ComponentStyle2<AbstractButton> scheme) {
        Icon i = null;

        int flags = scheme.getFlags();
        AbstractButton button = scheme.getComponent();

        if ((flags & 8) != 0) {
            if ((flags & 0x200) != 0) {
                i = firstNonNull(button.getDisabledSelectedIcon(), button.getSelectedIcon(), button.getIcon());
            } else {
                i = firstNonNull(button.getDisabledIcon(), button.getIcon(), null);
            }
        } else if ((flags & 4) != 0) {
            i = firstNonNull(button.getPressedIcon(), button.getSelectedIcon(), button.getIcon());
        } else if ((flags & 0x200) != 0) {
            if ((flags & 2) != 0) {
                i = firstNonNull(button.getRolloverSelectedIcon(), button.getSelectedIcon(), button.getIcon());
            } else {
                i = firstNonNull(button.getSelectedIcon(), button.getIcon(), null);
            }
        } else if ((flags & 2) != 0) {
            i = firstNonNull(button.getRolloverIcon(), button.getIcon(), null);
        } else {
            i = button.getIcon();
        }

        // A missing or look-and-feel icon is replaced by the style's default icon only when the
        // style supplies one; otherwise the null or UIResource icon is returned unchanged.
        if (i == null || i instanceof UIResource) {
            Icon candidate = getDefaultIcon(scheme);

            if (candidate != null) {
                i = candidate;
            }

        }

        return i;
    }

    protected Icon getDefaultIcon(ComponentStyle2<AbstractButton> scheme) {
        return DefaultIconProperty.getIcon(scheme);
    }

    /**
     * Returns the first non-null argument, or i3, which may itself be null, when the first two are
     * null.
     */
    protected Icon firstNonNull(Icon i1, Icon i2, Icon i3) {
        if (i1 != null) {
            return i1;
        } else if (i2 != null) {
            return i2;
        } else {
            return i3;
        }
    }

    /**
     * Used by the size methods only; falls back to state resolution just when the button has no
     * plain icon.
     */
    protected Icon getEffectiveIcon(ComponentStyle2<AbstractButton> scheme) {
        Icon i = scheme.getComponent().getIcon();

        if (i == null) {
            i = resolveIcon(scheme);
        }

        return i;
    }

    /**
     * Starts from the cached component state and ORs in model bits: pressed and armed adds 4,
     * pressed but not armed adds 2, rollover adds 2, selected adds 0x200 and a default JButton
     * adds 0x400. Example: a selected button that is pressed and armed, with the flag below at 0,
     * yields state | 0x204.
     */
    @Override
    public int getFlags() {
        final AbstractButton button= getComponent2();

        int flags = ComponentStateCache.getState(button);

        ButtonModel buttonModel = button.getModel();

        if (buttonModel.isPressed()) {
            if (buttonModel.isArmed()) {
                flags |= 4;

                // A pressed and armed button also gets the rollover bit only when this global flag
                // is non-zero.
                if (CezanneTabbedPaneUI.enabledFlag != 0) {
                    flags |= 2;
                }
            } else {
                flags |= 2;
            }
        }
        if (buttonModel.isRollover()) {
            flags |= 2;
        }

        if (buttonModel.isSelected()) {
            flags |= 0x200;
        }

        // Only JButton can be a default button, so other AbstractButton types never get 0x400.
        if (button instanceof JButton && ((JButton) button).isDefaultButton()) {
            flags |= 0x400;
        }
        return flags;
    }

    @Override
    public Orientation getBorder2() {
        return null;
    }

    @Override
    public void update(Graphics graphics, JComponent jcomponent) {
        // update forwards isContentAreaFilled as the scheme's paint flag, while paint always
        // passes false; in both cases the scheme receives this delegate as its view.
        copyScheme().paint(this, graphics, getComponent2().isContentAreaFilled());
    }

    @Override
    public void paint(Graphics graphics, JComponent jcomponent) {
        copyScheme().paint(this, graphics, false);
    }

    @Override
    public void paint2(ComponentStyle2<AbstractButton> scheme, Graphics g) {
        final AbstractButton b = getComponent2();

        // The foreground colour for the current state and the style font are set on the Graphics
        // before paintLabel, which also receives the state icon from resolveIcon and the press
        // offset from getTextShift.
        g.setColor(scheme.getStateColor(ColorRole.FOREGROUND));
        g.setFont(scheme.getFont());

        scheme.getSizes().paintLabel(scheme, g,
            b.getText(), resolveIcon(scheme),
            b.getHorizontalAlignment(), b.getVerticalAlignment(),
            b.getHorizontalTextPosition(), b.getVerticalTextPosition(),
            b.getIconTextGap(), b.getDisplayedMnemonicIndex(), getTextShift(scheme));
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only changes that CezanneUtils reports as relevant re-register the host; other property
        // events are ignored.
        if (CezanneUtils.isRelevantChange(event)) {
            context.setComponentHost(this);
        }
    }

    // ------------------- bootstrap data ------------------

    static {
        // Each string is decoded by XORing every char with one of five constants chosen by its
        // index modulo 5, then interned; the results fill propertyKeys in the same order.
        String[] encoded = { "", "", "" };
        String[] parts = new String[encoded.length];

        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();

            for (int i = 0; i < chars.length; i++) {
                switch (i % 5) {
                    case 0: 	chars[i] = (char)(chars[i] ^ 125); 	break;
                    case 1: 	chars[i] = (char)(chars[i] ^ 97); 	break;
                    case 2: 	chars[i] = (char)(chars[i] ^ 57); 	break;
                    case 3: 	chars[i] = (char)(chars[i] ^ 32); 	break;
                    default:	chars[i] = (char)(chars[i] ^ 122); 	break;
                }
            }

            parts[index] = new String(chars).intern();
        }

        propertyKeys = parts;
    }

}
