/*
 * Swing delegate for JOptionPane that binds the pane to a style renderer on install and takes its
 * sizes, button margin, same-width flag and message icons from the style in setActive. Painting
 * goes through the renderer's style, with an empty paint2 hook. Layout follows BasicOptionPaneUI:
 * a message area, then a separator and the button area only when buttons exist. installUI must
 * bind the renderer before the superclass install runs, and uninstallUI disposes it only after the
 * superclass teardown.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesOptionPane;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

@UiMarker
public class CezanneOptionPaneUI extends BasicOptionPaneUI implements ComponentView<JOptionPane>,
        CezannePropertiesOptionPane, PropertyChangeListener {

    /**
     * Set in installUI and cleared in uninstallUI; getComponent2 and copyScheme read through it,
     * so it must be non-null between those calls.
     */
    protected ComponentStyle2<JOptionPane> renderer;
    /**
     * Filled from the style by setActive and returned by getIconForType; each stays null until a
     * style has been applied.
     */
    protected Icon warningIcon, errorIcon, questionIcon, informationIcon;
    /**
     * A null value leaves the margins that the superclass gave the buttons unchanged.
     */
    protected Insets buttonMargin;
    protected boolean sizeButtonsToSameWidth;

    // ******************* public creation -- *******************

    @UiMarker
    public static ComponentUI createUI(JComponent c) {
        return new CezanneOptionPaneUI();
    }

    // *******************   -- core methods  *******************

    /**
     * Installs the UI for a component. This method is invoked when this UIComponent
     * is added to a component.
     *
     * @param c the component where this UIComponent is being installed
     * @see javax.swing.JComponent#updateUI
     */
    @Override
    public void installUI(JComponent c) {
        // The renderer must exist before super.installUI, because that call runs installDefaults
        // and installListeners, which both use it.
        this.renderer = CezanneUtils.<JOptionPane>bind((JOptionPane) c);

        super.installUI(c);
    }

    /**
     * Uninstalls the UI for a component. This method is invoked when
     * this UIComponent is removed from a component.
     *
     * @param c the component from which this UIComponent should be removed
     * @see javax.swing.JComponent#updateUI
     */
    @Override
    public void uninstallUI(JComponent c) {
        // Superclass teardown runs first because uninstallDefaults and uninstallListeners still go
        // through the renderer, which is disposed just below.
        super.uninstallUI(c);

        this.renderer.dispose();
        this.renderer = null;
    }

    @Override
    protected void installDefaults() {
        this.renderer.setComponentHost(this);
    }

    @Override
    protected void uninstallDefaults() {
        copyScheme().release();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // Lets propertyChange re-register this delegate as host when a relevant property of the
        // pane changes.
        getComponent2().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        getComponent2().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    public void setActive(ComponentStyle2<JOptionPane> style, boolean flag) {
        // minimumSize is the superclass field that its minimum-size calculation reads, so the
        // style value takes effect there.
        minimumSize = MINIMUM_SIZE.get(style);
        buttonMargin = BUTTON_MARGIN.get(style);
        sizeButtonsToSameWidth = SIZE_BUTTONS_TO_SAME_WIDTH.get(style);

        warningIcon = WARNING_ICON.get(style);
        errorIcon = ERROR_ICON.get(style);
        questionIcon = QUESTION_ICON.get(style);
        informationIcon = INFORMATION_ICON.get(style);

        // When the flag is false, keyboard actions are removed and installed again so that they
        // match the newly applied style.
        if (!flag) {
            uninstallKeyboardActions();
            installKeyboardActions();
        }
    }

    @Override
    public JOptionPane getComponent2() {
        return renderer.getComponent();
    }

    @Override
    public ComponentStyle2<JOptionPane> copyScheme() {
        return renderer.forComponent(this);
    }

    @Override
    public int getFlags() {
        // Unlike the menu delegates, no armed or selected bits are added; the cached component
        // state is returned unchanged.
        return ComponentStateCache.getState(getComponent2());
    }

    @Override
    public Orientation getBorder2() {
        return null;
    }

    /**
     * Paints {@code this} through the current style.
     *
     * @param g The {@link Graphics} to paint to
     * @param c The {@link JComponent} being painted
     */
    @Override
    public void update(Graphics g, JComponent c) {
        copyScheme().paint(this, g, true);
    }

    /**
     * Paints {@code this} through the current style.
     *
     * @param g The {@link Graphics} to paint to
     * @param c The {@link JComponent} being painted
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        copyScheme().paint(this, g, false);
    }

    @Override
    public void paint2(ComponentStyle2<JOptionPane> style, Graphics graphics) {
        // Intentionally left blank
    }

    /**
     * Handles property changes.
     * This method will inspect the given event for component changes, and update values that are not handled automatically.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (CezanneUtils.isRelevantChange(evt)) {
            // Registers this delegate with the renderer again, so the style is looked up for the
            // pane's current state.
            renderer.setComponentHost(this);
        }
    }

    @Override
    protected void installComponents() {
        JOptionPane pane = getComponent2();
        pane.add(createMessageArea());
        Container separator = createButtonArea();
        // If the button area has no children, neither it nor the separator is added, and the
        // message area is the only child of the pane.
        if (separator.getComponentCount() > 0) {
            pane.add( createSeparator() );
            pane.add( separator );
        }
        // Re-applies the pane's orientation so that the children added just above follow it as
        // well.
        pane.applyComponentOrientation(pane.getComponentOrientation());
    }

    @Override
    protected boolean getSizeButtonsToSameWidth() {
        // Returns the value taken from the style instead of the superclass default, so the style
        // decides whether buttons share one width.
        return sizeButtonsToSameWidth;
    }

    @Override
    protected Container createMessageArea() {
        JPanel contents = new JPanel();
        CezanneUtils.setComponentKey(contents, strings[5]);
        contents.setLayout(new BorderLayout());

        JPanel panel = new JPanel( new GridBagLayout() );
        JPanel top = new JPanel(new BorderLayout());
        CezanneUtils.setComponentKey(panel, strings[4]);
        CezanneUtils.setComponentKey(top, strings[2]);

        if (getIcon() != null) {
            JPanel spacer = new JPanel();
            // Reserves 15 pixels of width next to the message; the spacer is only added when an
            // icon will be shown.
            spacer.setPreferredSize(new Dimension(15, 1));
            top.add(spacer, strings[1]);
        }

        top.add(panel, strings[3]);

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridy = 0;
        cons.gridx = 0;
        // The first message row spans all remaining columns, and its bottom inset of 3 pixels
        // separates it from the next row.
        cons.gridwidth = GridBagConstraints.REMAINDER;
        cons.gridheight = 1;
        cons.anchor = MESSAGE_ANCHOR.get(copyScheme());
        cons.insets = new Insets(0,0,3,0);

        // The final false argument marks this as the top-level call rather than a nested message;
        // rows are added to panel using cons.
        addMessageComponents(panel, cons, getMessage(), getMaxCharactersPerLineCount(), false);
        contents.add(top, strings[3]);

        addIcon(contents);

        return contents;
    }

    @Override
    protected Container createSeparator() {
        JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
        CezanneUtils.setComponentKey(separator, strings[0]);
        return separator;
    }

    @Override
    protected Icon getIconForType(int messageType) {
        // Rejects types outside the range of the standard constants; for example PLAIN_MESSAGE is
        // -1, below ERROR_MESSAGE at 0, so it gets no icon.
        if (messageType < JOptionPane.ERROR_MESSAGE || messageType > JOptionPane.QUESTION_MESSAGE) {
            return null;
        }

        switch (messageType) {
        case JOptionPane.ERROR_MESSAGE -> { return errorIcon; }
        case JOptionPane.INFORMATION_MESSAGE -> { return informationIcon; }
        case JOptionPane.WARNING_MESSAGE -> { return warningIcon; }
        case JOptionPane.QUESTION_MESSAGE -> { return questionIcon; }
        }
        return null;
    }

    /**
     * Adds the buttons through the default implementation, then applies
     * the custom button margin if one is set.
     */
    @Override
    protected void addButtonComponents(Container container, Object[] buttons, int initialIndex) {
        int t = CezanneTabbedPaneUI.branchFlag;
        // The superclass creates and adds the buttons first, so the margin loop below sees the
        // finished components.
        super.addButtonComponents(container,buttons,initialIndex);

        if (buttonMargin != null) {
            for (int i = 0; i < container.getComponentCount(); i++) {
                Component c = container.getComponent(i);
                // Components that are not buttons keep their margins.
                if (c instanceof AbstractButton) {
                    ((AbstractButton)c).setMargin(buttonMargin);
                }
                if (t != 0) break;
            }
        }
    }

    static {
      String[] encoded = { "", "", "", "", "", "" };
      String[] decoded = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
        char[] ch = encoded[index].toCharArray();
        int pos = 0;
        // each character is XOR-ed with a five-value key
        while (pos < ch.length) {
          char arg = ch[pos];
          int key;
          switch (pos % 5) {
          case 0 -> key = 56;
          case 1 -> key = 118;
          case 2 -> key = 26;
          case 3 -> key = 113;
          default -> key = 117;
          }
          ch[pos++] = (char) (arg ^ key);
        }
        // Interning makes each decoded entry the pooled String instance for its text.
        decoded[index] = new String(ch).intern();
      }
      strings = decoded;
    }
    private static final String[] strings;
}
