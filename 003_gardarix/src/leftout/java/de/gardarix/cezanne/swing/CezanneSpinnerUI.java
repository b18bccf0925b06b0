/*
 * Supplies the look and feel for a JSpinner by building on BasicSpinnerUI and handing styling,
 * painting and hit testing to a CezanneContext that is created in installUI and disposed in
 * uninstallUI. One SpinnerEventHandler is shared by both arrow buttons and the editor's text
 * field; it turns mouse enter/exit and focus gain/loss into bits in regionStateFlags.
 * getRegionState reports those bits together with the component state. installStyle reads two
 * style properties that decide whether each bit may be set at all; when a bit is not allowed it is
 * kept cleared. Property changes on the spinner restyle it, swap editors and push the enabled
 * state down to every child.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSpinner;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicSpinnerUI;

/**
 * Swing {@code ComponentUI} implementation for {@code JSpinner} fulfilling the {@link CezanneUI} contract.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneSpinnerUI extends BasicSpinnerUI implements CezanneUI<JSpinner>, CezannePropertiesSpinner, PropertyChangeListener {

    /**
     * The {@code CezanneContext} for this {@code CezanneUI}
     */
    protected CezanneContext<JSpinner> spinnerContext;

    /**
     * The event handler installed on the arrow buttons and the editor's text field to update the internal state
     */
    protected SpinnerEventHandler eventHandler;

    /**
     * Internal state flag if the editor state is available in component state
     */
    protected boolean editorEnabled;

    /**
     * Internal state flag if the focus state is available in component state
     */
    protected boolean focusEnabled;

    /**
     * The internal component state flags
     */
    protected int regionStateFlags;

    /**
     * Encoded string constants, decoded when the class is loaded.
     */
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Decodes a string constant by XOR-ing each character with a repeating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 75;
                    break;
            }
            // XOR with the same key restores the input, so one routine both encodes and decodes;
            // the key cycles through five values by position, so the character at index 7 uses the
            // key for 7 % 5 = 2.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes every equal result share one String instance.
        return new String(chars).intern();
    }

    /**
     * Creates a new instance of this class.
     */
    @ReflectionTarget
    public static ComponentUI createUI(final JComponent component) {
        return new CezanneSpinnerUI();
    }

    @Override
    public void installUI(JComponent aComponent) {
        // The context and handler must exist before super.installUI, because that method calls
        // installDefaults, installListeners and the create methods below, and they all reach the
        // component through spinnerContext and attach eventHandler.
        spinnerContext = CezanneUtil.createContextForComponentUI(this, (JSpinner) aComponent);
        eventHandler = new SpinnerEventHandler(this);
        super.installUI(aComponent);
    }

    @Override
    public void uninstallUI(JComponent aComponent) {
        // The editor is detached while spinnerContext is still set, because getJComponent reads
        // the component from it.
        detachEditor(getJComponent().getEditor());
        super.uninstallUI(aComponent);
        // The context is disposed only after super.uninstallUI, since uninstallDefaults and
        // uninstallListeners still use getJComponent and getContext.
        spinnerContext.dispose();
        spinnerContext = null;
    }

    @Override
    protected void installDefaults() {
        getJComponent().setLayout(createLayout());
        updateStyle();
    }

    @Override
    protected void uninstallDefaults() {
        // Only a layout that is a UIResource is removed, so a layout set by the application stays
        // in place.
        if (getJComponent().getLayout() instanceof UIResource) {
            getJComponent().setLayout(null);
        }
        getContext().reset();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        getJComponent().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    public void installStyle(CezanneContext<JSpinner> aContext, boolean firstInstall, boolean fireOnly) {
        // A fire-only call changes nothing here; otherwise the two style flags are read again, and
        // they take effect at the next setEditorState or setFocusState call.
        if (!fireOnly) {
            editorEnabled = EDITOR_STATE_PROPERTY.get(aContext);
            focusEnabled = FOCUS_STATE_PROPERTY.get(aContext);

            // On the first install super.installUI installs the keyboard actions itself, so they
            // are installed here only on a later restyle.
            if (!firstInstall) {
                installKeyboardActions();
            }
        }
    }

    @Override
    @UnclarifiedRequirement
    public JSpinner getJComponent() {
        return spinnerContext.getComponent();
    }

    @Override
    public CezanneContext<JSpinner> getContext() {
        return spinnerContext;
    }

    @Override
    public int getRegionState() {
        // The hover and focus bits kept in regionStateFlags are ORed over the state computed for
        // the component, so a focused spinner adds bit 8 to whatever the component state already
        // holds.
        return CezanneState.getComponentState(this) | regionStateFlags;
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return null;
    }

    @Override
    public void update(Graphics g, JComponent c) {
        // Both paint paths refresh the context first and then paint only the background; they
        // differ only in the first flag passed to paintBackground.
        getContext().refresh().paintBackground(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paintBackground(g, false, false);
    }

    @Override
    public void paint(CezanneContext<JSpinner> context, Graphics g) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The style check comes first so that an editor replaced by the same event is attached to
        // an already restyled spinner.
        if (CezanneUtil.isStyleChange(event, spinnerContext)) {
            updateStyle();
        }
        String propertyName = event.getPropertyName();
        if (strings[3].equals(propertyName)) {
            replaceEditor((JComponent) event.getOldValue(), (JComponent) event.getNewValue());
            // A new editor starts with its own enabled state, so the spinner's state is pushed
            // down to it again.
            updateEnabledState();
        } else if (strings[4].equals(propertyName)) {
            updateEnabledState();
        }
    }

    @Override
    public boolean isRollover() {
        return false;
    }

    @Override
    public boolean contains(JComponent c, int x, int y) {
        // Hit testing follows the shape the context reports, not the plain bounds rectangle.
        return getContext().containsPoint(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null; // no custom style support
    }

    @Override
    public boolean updateStyle() {
        return spinnerContext.updateStyle();
    }

    @Override
    protected LayoutManager createLayout() {
        return new TripleComponentLayout();
    }

    @Override
    protected Component createPreviousButton() {
        JButton decrementButton = createArrowButton(CezanneDirection.SOUTH);
        // The listeners from BasicSpinnerUI are installed first, so the button still changes the
        // value; eventHandler is added only to track hover.
        installPreviousButtonListeners(decrementButton);
        decrementButton.addMouseListener(eventHandler);
        return decrementButton;
    }

    @Override
    protected Component createNextButton() {
        // NORTH points the increment arrow upward, and SOUTH points the decrement arrow downward
        // above.
        JButton incrementButton = createArrowButton(CezanneDirection.NORTH);
        installNextButtonListeners(incrementButton);
        incrementButton.addMouseListener(eventHandler);
        return incrementButton;
    }

    /**
     * Factory method to create an arrow button
     */
    protected JButton createArrowButton(CezanneDirection direction) {
        CezanneArrowButton result = new CezanneArrowButton(strings[1], null, direction);
        return result;
    }

    @Override
    protected JComponent createEditor() {
        return attachEditor(getJComponent().getEditor());
    }

    @Override
    protected void replaceEditor(JComponent oldEditor, JComponent newEditor) {
        // The old editor loses the shared handler before it leaves the spinner, so it no longer
        // changes this spinner's state bits.
        detachEditor(oldEditor);
        JSpinner spinner = getJComponent();
        spinner.remove(oldEditor);
        // The new editor is added under a constraint string and then attached, which also resets
        // the hover bit and recomputes the focus bit for it.
        spinner.add(newEditor, strings[0]);
        attachEditor(newEditor);
    }

    /**
     * Initiates some listeners and default state
     */
    protected JComponent attachEditor(JComponent editor) {
        if (editor != null) {
            editor.setName(strings[2]);
            // Only a DefaultEditor exposes a text field; for any other editor only its name is
            // set, and hover and focus are tracked only through the arrow buttons.
            if (editor instanceof JSpinner.DefaultEditor) {
                JComponent textField = ((JSpinner.DefaultEditor) editor).getTextField();
                if (textField != null) {
                    textField.addFocusListener(eventHandler);
                    textField.addMouseListener(eventHandler);
                }
            }
        }
        // This runs even when editor is null. Hover starts cleared, and focus is read from the
        // current focus owner, because a focusGained that happened before the listener was added
        // would never arrive.
        setEditorState(false);
        setFocusState(getJComponent().isAncestorOf(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()));
        return editor;
    }

    /**
     * Un-does the listener work of {@link #attachEditor(JComponent)}
     */
    protected JComponent detachEditor(JComponent editor) {
        // A null editor fails the instanceof test and is returned unchanged.
        if (editor instanceof JSpinner.DefaultEditor) {
            JComponent textField = ((JSpinner.DefaultEditor) editor).getTextField();
            if (textField != null) {
                textField.removeFocusListener(eventHandler);
                textField.removeMouseListener(eventHandler);
            }
        }
        return editor;
    }

    /**
     * Sets all subcomponents to the enabled state of the spinner
     */
    protected void updateEnabledState() {
        setEnabledRecursive(getJComponent(), getJComponent().isEnabled());
    }

    /**
     * Recursively sets all subcomponents to a given state
     */
    protected void setEnabledRecursive(Container container, boolean state) {
        // Each child is changed and then recursed into; JComponents are Containers, so this
        // reaches the text field nested inside the editor.
        for (int i = container.getComponentCount() - 1; i >= 0; i--) {
            Component component = container.getComponent(i);
            component.setEnabled(state);
            if (component instanceof Container) {
                setEnabledRecursive((Container) component, state);
            }
        }
    }

    /**
     * Implements state change for the editor state flag (bit 2)
     */
    protected void setEditorState(boolean state) {
        updateStateBits(editorEnabled, 2, state);
    }

    /**
     * Implements state change for the focus state flag (bit 8)
     */
    protected void setFocusState(boolean state) {
        updateStateBits(focusEnabled, 8, state);
    }

    /**
     * Helper method to manipulate {@link #regionStateFlags}
     */
    protected void updateStateBits(boolean enabled, int flags, boolean state) {
        // When the style does not allow this state, the bit is always cleared, whatever state asks
        // for, and no repaint is requested.
        if (!enabled) {
            regionStateFlags = regionStateFlags & ~flags;
            return;
        }
        int oldStateFlags = regionStateFlags;
        // Example: with regionStateFlags 8 and focus on, setEditorState(true) gives 8 | 2 = 10;
        // the value changed, so the spinner repaints. A second identical call leaves 10, so it
        // does not repaint.
        if (state) {
            regionStateFlags = regionStateFlags | flags;
        } else {
            regionStateFlags = regionStateFlags & ~flags;
        }
        if (regionStateFlags != oldStateFlags) {
            getJComponent().repaint();
        }
    }

    /**
     * Event handler class for the arrow buttons and the editor's text field
     */
    protected static class SpinnerEventHandler extends MouseAdapter implements FocusListener {

        /**
         * The owning {@code CezanneSpinnerUI} instance
         */
        protected CezanneSpinnerUI owner;

        /**
         * Creates a new instance of {@code SpinnerEventHandler}.
         */
        public SpinnerEventHandler(CezanneSpinnerUI owner) {
            this.owner = owner;
        }

        /** {@inheritDoc} */
        @Override public void mouseEntered(MouseEvent e) {
            // Buttons and text field share this handler, so moving the pointer from the text field
            // onto an arrow sends an exit and then an enter, and the hover bit ends up set again.
            owner.setEditorState(true);
        }

        /** {@inheritDoc} */
        @Override public void mouseExited(MouseEvent e) {
            owner.setEditorState(false);
        }

        /** {@inheritDoc} */
        @Override public void focusGained(FocusEvent e) {
            // Focus events come only from the editor's text field, since the buttons get only the
            // mouse listener.
            owner.setFocusState(true);
        }

        /** {@inheritDoc} */
        @Override public void focusLost(FocusEvent e) {
            owner.setFocusState(false);
        }
    }
}
