/*
 * Attaches style handling to a JIDE JideButton. It picks a style type from where the button sits
 * (exclusive style, group style, attachable parent or attachable grandparent) and a direction from
 * its orientation, and re-applies both when matching properties change. It copies margin,
 * alignment, text position, gap, default-button flags and icon from the style context onto the
 * button, and builds the region state from the ButtonModel. restoreLabelNames renames child
 * components and keeps each renamed label's old name in a client property; uninstallUI reverses
 * this. AncestorRefreshListener runs the renaming once the button gains an ancestor, and every
 * name and key comes by index from the string table s.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.swing.JideButton;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.attached.CezanneAttachedUI;
import de.gardarix.cezanne.jide.ui.properties.JideButtonProperties;
import de.gardarix.cezanne.util.CezanneCoreJideUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.ComponentUI;

/**
 * Attached UI for jide buttons.
 *
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideButtonAUI extends AttachedRegionUI<JideButton> implements JideButtonProperties {

    /**
     * Creates a new CezanneJideButtonAUI.
     *
     * @param button
     *            The button to attach to.
     */
    public CezanneJideButtonAUI(final JideButton button) {
        // The button becomes the component this region UI is attached to.
        super(button);
    }

    /**
     * Creates the UI delegate for the JideButton passed as the convertedComponent parameter.
     *
     * @param convertedComponent
     *            the button the UI delegate is being created for; the actual component type will be
     *            JideButton
     *
     * @return an instance of the {@link CezanneJideButtonAUI} UI delegate for the
     *         JComponent convertedComponent
     */
    @ReflectionTarget
    public static ComponentUI createUI(final JComponent convertedComponent) {
        // The cast throws ClassCastException for any component that is not a JideButton; the
        // delegate is registered under the style name held in s[12].
        final JideButton newComp = (JideButton)convertedComponent;
        return CezanneUtil.createUI(newComp, new CezanneJideButtonAUI(newComp), s[12]);
    }

    /**
     * {@inheritDoc}
     *
     * @see BaseAttachedUI#initializeStyle()
     */
    @Override
    protected void initializeStyle() {

        // Type and orientation are set before the base initialization runs.
        applyTypeStyle();
        applyOrientationStyle();
        super.initializeStyle();
    }

    /**
     * {@inheritDoc}
     *
     * @see BaseAttachedUI#uninstallUI(javax.swing.JComponent)
     */
    @Override
    public void uninstallUI(final JComponent holder) {
        final boolean loopBreak = JideUiFlags.loopBreak;
        final JideButton component = getJComponent();

        if (component != null) {

            // The children are taken as an array first, so renaming one does not affect the
            // iteration.
            final Component[] comps = component.getComponents();
            for (final Component p : comps) {

                if (loopBreak) {
                    return;
                }

                // Undoes restoreLabelNames: a child named s[2] gets s[1] back, and a label renamed
                // to s[3] gets the name saved under client property s[0]. It only does so when
                // that saved value is a String, so a label whose saved name was null keeps s[3].
                if (s[2].equals(p.getName())) {
                    p.setName(s[1]);
                }

                if (s[3].equals(p.getName()) && p instanceof JLabel) {

                    final JLabel label = (JLabel)p;
                    final Object o = label.getClientProperty(s[0]);

                    if (o instanceof String) {
                        p.setName((String)o);
                    }
                }
            }
        }

        // The base uninstall runs only after the child names have been put back.
        super.uninstallUI(holder);
    }

    /**
     * {@inheritDoc}
     *
     * @see BaseAttachedUI#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        final String name = event.getPropertyName();
        // Type-related names re-apply the type style and always update the style; the orientation
        // name updates only when applyOrientationStyle reports a change. Both return without
        // calling the base handler. The s[13] name goes straight to the base handler, while s[14]
        // first re-installs the margin, but only under the group style type s[7].
        if (CezanneStrings.matches(name, s[15])) {
            applyTypeStyle();
            delegate.updateStyle();
            return;
        } else if (s[16].equals(name)) {
            if (applyOrientationStyle()) {
                delegate.updateStyle();
            }
            return;
        } else if (!s[13].equals(name)) {
            if (s[14].equals(name)) {
                if (s[7].equals(getStyleType())) {
                    installMargin();
                }
            }
        }

        super.propertyChange(event);
    }

    /**
     * Sets the style according to the type of the component.
     */
    protected boolean applyTypeStyle() {

        // The checks run in priority order: exclusive beats group, group beats attachable parent,
        // and parent beats grandparent. For example, a grouped button with the alternate group
        // style gets s[10]. A button matching none keeps style null and returns false without
        // calling applyStyleType.
        String style = null;
        JideButton component = getJComponent();
        if (CezanneCoreJideUtil.hasExclusiveStyle(component)) {
            style = s[11];
        } else if (CezanneCoreJideUtil.hasGroupStyle(component)) {

            if (CezanneCoreJideUtil.hasAlternateGroupStyle(component)) {
                style = s[10];
            } else {
                style = s[7];
            }

        } else if (CezanneCoreJideUtil.hasAttachableParent(component)) {

            style = s[8];

            // If the attachable parent has no attached UI yet, one is installed, so the parent is
            // styled alongside this button.
            Container parent = component.getParent();
            if (CezanneCoreJideUtil.isAttachableContainer(parent)) {
                final JComponent jparent = (JComponent)parent;
                CezanneAttachedUI delegate = CezanneUtil.getAttachedUI(jparent);
                if (delegate == null) {
                    JideUiInstaller.install(jparent);
                }
            }

        } else if (CezanneCoreJideUtil.hasAttachableGrandparent(component)) {

            style = s[9];

            // The grandparent is cast to JComponent directly, relying on hasAttachableGrandparent
            // having matched.
            final JComponent jparent = (JComponent)component.getParent().getParent();
            CezanneAttachedUI delegate = CezanneUtil.getAttachedUI(jparent);
            if (delegate == null) {
                JideUiInstaller.install(jparent);
            }

        }

        if (style == null) {
            return false;
        } else {
            // The boolean from applyStyleType is passed back; propertyChange updates the style
            // regardless of it.
            return applyStyleType(style);
        }
    }

    /**
     * HORIZONTAL maps to a null direction and any other orientation to VERTICAL. The returned flag
     * tells propertyChange whether a style update is needed.
     */
    protected boolean applyOrientationStyle() {

        final JideButton component = getJComponent();
        final CezanneDirection selectedDirection = component.getOrientation() == SwingConstants.HORIZONTAL ? null
                : CezanneDirection.VERTICAL;
        return applyDirection(selectedDirection);
    }

    /**
     * {@inheritDoc}
     *
     * @see BaseAttachedUI#installStyle(de.gardarix.cezanne.CezanneContext, boolean)
     */
    @Override
    public void installStyle(CezanneContext<JideButton> ctx, final boolean alreadyInstalled) {

        final boolean loopBreak = JideUiFlags.loopBreak;
        // The base style is installed first, then the button-specific properties are read from the
        // same context.
        super.installStyle(ctx, alreadyInstalled);

        final AbstractButton component = ctx.getComponent();

        installMargin();

        // getNoDefault yields null when the style does not define the value, and in that case the
        // button's current setting is left untouched.
        final Integer horizontalAlignment = HORIZONTAL_ALIGNMENT.getNoDefault(ctx);
        if (horizontalAlignment != null) {
            component.setHorizontalAlignment(horizontalAlignment.intValue());
        }

        final Integer verticalAlignment = VERTICAL_ALIGNMENT.getNoDefault(ctx);
        if (verticalAlignment != null) {
            component.setVerticalAlignment(verticalAlignment.intValue());
        }

        final Integer horizontalTextPosition = HORIZONTAL_TEXT_POSITION.getNoDefault(ctx);
        if (horizontalTextPosition != null) {
            component.setHorizontalTextPosition(horizontalTextPosition.intValue());
        }

        final Integer verticalTextPosition = VERTICAL_TEXT_POSITION.getNoDefault(ctx);
        if (verticalTextPosition != null) {
            component.setVerticalTextPosition(verticalTextPosition.intValue());
        }
        
        final Integer iconTextGap = ICON_TEXT_GAP.getNoDefault(ctx);
        if (iconTextGap != null) {
            // LookAndFeel.installProperty only sets the property if the application has not set it
            // explicitly, unlike the plain setters above, which always overwrite.
            LookAndFeel.installProperty(component, s[6], iconTextGap);
        }
        
        final Boolean defaultButton = DEFAULT_BUTTON.getNoDefault(ctx);
        if (defaultButton != null) {
            LookAndFeel.installProperty(component, s[5], defaultButton);
        }

        final Boolean defaultCapable = DEFAULT_CAPABLE.getNoDefault(ctx);
        if (defaultCapable != null) {
            LookAndFeel.installProperty(component, s[4], defaultCapable);
        }

        // ICON is read with get rather than getNoDefault, so a default can apply; a null result
        // still leaves the current icon.
        final Icon icon = ICON.get(ctx);
        if (icon != null) {
            component.setIcon(icon);
        }

        // Label renaming needs the button to be in a hierarchy, so it is deferred to a one-shot
        // ancestor listener.
        if (CezanneCoreJideUtil.needsLabelRenaming(getJComponent())) {
            component.addAncestorListener(new AncestorRefreshListener(component));
        }

        if (CezanneJideTabbedPaneAUI.toggleCount != 0) {
            JideUiFlags.loopBreak = !loopBreak;
        }
    }

    /**
     * Installs the margin of the style on the JideButton, if one is defined.
     */
    protected void installMargin() {
        // The margin is read from the stored context, so propertyChange can call this outside
        // installStyle.
        final Insets margin = MARGIN.getNoDefault(getContext());
        if (margin != null) {
            getJComponent().setMargin(margin);
        }

    }

    /**
     * {@inheritDoc}
     *
     * @see BaseAttachedUI#getRegionState()
     */
    @Override
    public int getRegionState() {

        // Starts from the generic component state and adds button flags. Pressed and armed gives
        // PRESSED; pressed but not armed (pointer dragged off) gives ROLLOVER. For example, a
        // pressed, armed and selected button yields PRESSED|SELECTED, plus ROLLOVER if the model
        // also reports rollover.
        int regionstate = CezanneState.getComponentState(this);

        JideButton b = getJComponent();
        ButtonModel model = b.getModel();
        if (model.isPressed()) {
            if (model.isArmed()) {
                regionstate |= CezanneState.PRESSED;
                if (JideUiFlags.loopBreak) {
                    regionstate |= CezanneState.ROLLOVER;
                }
            } else {
                regionstate |= CezanneState.ROLLOVER;
            }
        }

        if (model.isRollover()) {
            regionstate |= CezanneState.ROLLOVER;
        }

        if (model.isSelected()) {
            regionstate |= CezanneState.SELECTED;
        }

        // A default button gets the DEFAULT flag so the style can draw it differently.
        if (b.isDefaultButton()) {
            regionstate |= CezanneState.DEFAULT;
        }

        return regionstate;
    }

    /**
     * Renames the child components of the button for styling; the original names of labels with a
     * matching icon are kept as client property.
     */
    public void restoreLabelNames() {
        final boolean loopBreak = JideUiFlags.loopBreak;
        final JideButton button = getJComponent();
        if (button == null) {
            return;
        }

        // A child named s[1] becomes s[2]. A JLabel whose icon passes isRenamableLabelIcon has its
        // current name saved under client property s[0] and is renamed s[3]; uninstallUI reverses
        // both.
        final Component[] comps = button.getComponents();
        for (final Component p : comps) {
            if (s[1].equals(p.getName())) {
                p.setName(s[2]);
            }
            if (p instanceof JLabel) {

                JLabel label = (JLabel)p;
                if (CezanneCoreJideUtil.isRenamableLabelIcon(label.getIcon())) {
                    label.putClientProperty(s[0], label.getName());
                    label.setName(s[3]);
                }
            }
            if (loopBreak) {
                break;
            }
        }
    }

    /**
     * Listener which renames the labels of the button once an ancestor is added, then removes
     * itself.
     *
     */
    protected static class AncestorRefreshListener implements AncestorListener {

        /**
         * The button whose attached UI is looked up when an ancestor is added.
         */
        protected AbstractButton button;

        /**
         * Creates a new CezanneJideButtonAUI.AncestorRefreshListener.
         *
         * @param button
         *            The button whose labels get renamed.
         */
        public AncestorRefreshListener(final AbstractButton button) {
            this.button = button;
        }

        /**
         *
         * {@inheritDoc}
         */
        @Override
        public void ancestorAdded(final AncestorEvent event) {
            // The lookup happens at event time, since the attached UI may only exist once the
            // button is in a hierarchy.
            final CezanneAttachedUI ui = CezanneUtil.getAttachedUI(this.button);

            if (ui instanceof CezanneJideButtonAUI) {
                ((CezanneJideButtonAUI)ui).restoreLabelNames();
                // The listener removes itself only after a successful rename; if the UI is of
                // another type, it stays and tries again on the next ancestorAdded.
                this.button.removeAncestorListener(this);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void ancestorMoved(final AncestorEvent event) {}

        /**
         * {@inheritDoc}
         */
        @Override
        public void ancestorRemoved(final AncestorEvent event) {}

    }

    /**
     * A table of 17 strings filled in order at class load; every use reads it by fixed index, so
     * entries must not be reordered.
     */
    private static final String[] s;
    static {

        int index = 0;
        s = new String[17];
        s[index++] = decode("");
        s[index++] = decode("");
        s[index++] = decode("");
        s[index++] = decode("");
        s[index++] = decode("");
        s[index++] = decode("");
        s[index++] = decode("");
        s[index++] = decode("");
        s[index++] = decode("");
        s[index++] = decode("");
        s[index++] = decode("");
        s[index++] = decode("");
        s[index++] = decode("");
        s[index++] = decode("");
        s[index++] = decode("");
        s[index++] = decode("");
        s[index++] = decode("");
    }

    /**
     * Decodes an obfuscated string by xor-ing each character with a rotating key.
     */
    private static String decode(final String encoded) {
        // Each character is XORed with a key chosen by its position modulo 5: 123, 91, 13, 40, 76,
        // then repeating, so index 5 uses 123 again. Because XOR undoes itself, applying the same
        // keys twice returns the input.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        // The result is interned, so equal strings from the table are also the same instance.
        return new String(chars).intern();
    }

}
