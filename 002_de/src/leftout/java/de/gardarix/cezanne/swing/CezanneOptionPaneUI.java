/*
 * Provides the look-and-feel delegate for JOptionPane, built on BasicOptionPaneUI but taking its
 * minimum size, icons, button margin, button sizing and button-area border from a CezanneContext.
 * installUI creates the context before the base install sequence runs, so the installDefaults,
 * installComponents and installListeners callbacks can already reach it. uninstallUI runs the base
 * teardown first and only then disposes of the context. installStyle copies style values into
 * fields, which installComponents and the base class read when building the message area and
 * button area. Painting and hit testing are passed on to the context.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.sun.CezanneSunInternals;
import de.gardarix.cezanne.swing.properties.CezannePropertiesOptionPane;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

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
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

/**
 * Cezanne UI for {@link javax.swing.JOptionPane}.
 *
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneOptionPaneUI extends BasicOptionPaneUI
        implements CezanneUI<JOptionPane>, CezannePropertiesOptionPane, PropertyChangeListener {

    /**
     * Holds the component and its style state. It is set in installUI and set back to null in
     * uninstallUI, so getContext and getJComponent only give usable results between those two
     * calls.
     */
    protected CezanneContext<JOptionPane> context;

    /**
     * Copied from the context on every installStyle call and handed out by getIconForType for the
     * four typed message kinds.
     */
    protected Icon warningIcon;
    protected Icon errorIcon;
    protected Icon questionIcon;
    protected Icon informationIcon;

    /**
     * Applied by addButtonComponents to each AbstractButton in the button area; when null, the
     * buttons keep the margins they already have.
     */
    protected Insets buttonMargin;

    /**
     * Returned by getSizeButtonsToSameWidth, which the base class checks when it lays out the
     * button area.
     */
    protected boolean sizeButtonsToSameWidth;

    /**
     * Creates a new instance of this UI for the given component.
     *
     * @param c associated component
     */
    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        // Each component gets its own instance because the instance keeps a per-component context.
        return new CezanneOptionPaneUI();
    }

    public void installUI(JComponent c) {
        // The context must exist before super.installUI, because the base install sequence calls
        // installDefaults, which calls updateStyle on this field.
        this.context = CezanneUtil.createContext(this, (JOptionPane) c);
        super.installUI(c);
    }

    public void uninstallUI(JComponent c) {
        // The base teardown runs first, while uninstallDefaults and uninstallListeners can still
        // reach the component through the context. Only after that is the context disposed of and
        // cleared.
        super.uninstallUI(c);
        this.context.dispose();
        this.context = null;
    }

    protected void installDefaults() {
        // Takes the place of the base class's defaults lookup; style values come from the context
        // instead.
        this.context.updateStyle();
    }

    protected void uninstallDefaults() {
        this.getContext().uninstallStyle();
    }

    protected void installListeners() {
        super.installListeners();
        // Registers this UI as listener so propertyChange can refresh the style;
        // uninstallListeners removes it before the base listeners go, the reverse of this order.
        this.getJComponent().addPropertyChangeListener(this);
    }

    protected void uninstallListeners() {
        this.getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    public void installStyle(CezanneContext<JOptionPane> context, boolean updateStyleOnly) {
        // minimumSize is the base class field that it reads for the pane's minimum size, so the
        // style value replaces the base default.
        this.minimumSize = MINIMUM_SIZE.get(context);

        this.buttonMargin = BUTTON_MARGIN.get(context);
        this.sizeButtonsToSameWidth = SAME_SIZE_BUTTONS.get(context);

        this.warningIcon = WARNING_ICON.get(context);
        this.errorIcon = ERROR_ICON.get(context);
        this.questionIcon = QUESTION_ICON.get(context);
        this.informationIcon = INFORMATION_ICON.get(context);

        // Keyboard actions are rebuilt only on a full install. A style-only update keeps the
        // existing bindings.
        if (!updateStyleOnly) {
            // force keyboard bindings update
            this.uninstallKeyboardActions();
            this.installKeyboardActions();
        }
    }

    @UnclarifiedRequirement
    public JOptionPane getJComponent() {
        // Reads through the context, so calling it before installUI or after uninstallUI throws a
        // NullPointerException.
        return this.context.getComponent();
    }

    public CezanneContext<JOptionPane> getContext() {
        return this.context;
    }

    @Override
    public int getRegionState() {
        // The state is computed from this UI as a whole, not kept in a field.
        return CezanneState.getComponentState(this);
    }

    public CezanneDirection getRegionDirection() {
        // No direction is reported for this region.
        return null;
    }

    public void update(Graphics g, JComponent c) {
        // update and paint differ only in the first flag passed to the context's paint: true here
        // and false in paint. Both refresh the context first.
        this.getContext().refresh().paint(g, true, false);
    }

    public void paint(Graphics g, JComponent c) {
        this.getContext().refresh().paint(g, false, false);
    }

    public void paint(CezanneContext<JOptionPane> context, Graphics g) {
        // nothing painted here
    }

    /**
     * Only events that CezanneUtil classifies as style properties trigger a style update; all
     * others are ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (CezanneUtil.isStyleProperty(evt)) {
            this.context.updateStyle();
        }
    }

    /**
     * Checks whether this region is in rollover state.
     */
    public boolean isRollover() {
        return false;
    }

    /**
     * Returns true if the specified x,y location is contained
     * within the look and feel's defined shape of the specified
     * component.
     */
    public boolean contains(JComponent c, int x, int y) {
        // The hit test uses the context's shape and ignores the component argument.
        return this.getContext().contains(x, y);
    }

    public String getCustomStyleBindingValue() {
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////

    // BasicOptionPaneUI methods

    protected void installComponents() {
        // Builds the pane's children in order: the message area first, then the separator and
        // button area. Both of the latter are added only when the button area holds at least one
        // component, so a pane with no buttons gets no separator either.
        JOptionPane optionPane = this.getJComponent();

        optionPane.add(this.createMessageArea());
        Container buttonArea = this.createButtonArea();

        if (buttonArea.getComponentCount() > 0) {
            optionPane.add(this.createSeparator());
            optionPane.add(buttonArea);
        }

        // Children added here would otherwise keep their default orientation, so the pane's own
        // orientation is pushed down to them.
        optionPane.applyComponentOrientation(optionPane.getComponentOrientation());
    }

    protected Container createButtonArea() {
        // Keeps the base class's button area and replaces its border only when lookupButtonBorder
        // finds one; a null result leaves the existing border in place.
        final Container buttonArea = super.createButtonArea();

        if (buttonArea instanceof JComponent) {
            final JComponent buttonAreaComp = (JComponent) buttonArea;
            Border buttonAreaBorder = lookupButtonBorder(this);

            if (buttonAreaBorder != null) {
                buttonAreaComp.setBorder(buttonAreaBorder);
            }
        }

        return buttonArea;
    }

    /**
     * Static so that any CezanneUI for a JOptionPane can reuse it. It first asks
     * CezanneSunInternals for the default-lookup border under the key STRINGS[6], passing the UI
     * as a ComponentUI when it is one and null otherwise. If that yields nothing, it builds an
     * empty border from BUTTON_AREA_INSETS. If both are missing, it returns null.
     */
    public static Border lookupButtonBorder(CezanneUI<? extends JOptionPane> ui) {
        /* try to get the plaf.basic border */
        ComponentUI componentUI = null;

        if (ui instanceof ComponentUI) {
            componentUI = (ComponentUI) ui;
        }

        Border result = CezanneSunInternals.get().getDefaultLookupBorder(ui.getJComponent(), componentUI,
                STRINGS[6], null);

        /* explicitly specified margin */
        if (result == null) {
            Insets margin = BUTTON_AREA_INSETS.get(ui.getContext());

            if (margin != null) {
                // For example, insets of top 6 and zero elsewhere give a border that adds 6 pixels
                // above the buttons and nothing else. Wrapping it as a UIResource marks it as set
                // by the look and feel and not by the application.
                result = new BorderUIResource.EmptyBorderUIResource(margin);
            }
        }

        return result;
    }

    protected boolean getSizeButtonsToSameWidth() {
        return this.sizeButtonsToSameWidth;
    }

    /**
     * Assembles nested panels. top (BorderLayout) holds realBody, and realBody holds body
     * (GridBagLayout) plus an optional spacer. addIcon then places the icon into top beside them.
     */
    protected Container createMessageArea() {
        JPanel top = new JPanel();
        top.setName(STRINGS[0]);
        top.setLayout(new BorderLayout());

        /* Fill the body. */
        JPanel body = new JPanel(new GridBagLayout());
        JPanel realBody = new JPanel(new BorderLayout());
        body.setName(STRINGS[5]);
        realBody.setName(STRINGS[2]);

        // The 15-by-1 spacer is added only when the pane shows an icon, so it separates icon and
        // text by 15 pixels and costs no space otherwise.
        if (getIcon() != null) {
            JPanel sep = new JPanel();
            sep.setName(STRINGS[3]);
            sep.setPreferredSize(new Dimension(15, 1));
            realBody.add(sep, STRINGS[1]);
        }

        realBody.add(body, STRINGS[4]);

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridy = 0;
        // With REMAINDER as both gridx and gridwidth, each message component spans the whole grid
        // row. The 3-pixel bottom inset spaces consecutive message components apart.
        cons.gridx = cons.gridwidth = GridBagConstraints.REMAINDER;
        cons.gridheight = 1;
        cons.anchor = MESSAGE_ANCHOR.get(this.getContext());
        cons.insets = new Insets(0, 0, 3, 0);
        addMessageComponents(body, cons, getMessage(),
                getMaxCharactersPerLineCount(), false);

        top.add(realBody, STRINGS[4]);

        addIcon(top);

        return top;
    }

    protected Container createSeparator() {
        JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
        separator.setName(STRINGS[7]);
        return separator;
    }

    protected javax.swing.Icon getIconForType(int messageType) {
        // Range check before the switch. PLAIN_MESSAGE (-1) and any value outside ERROR_MESSAGE
        // (0) to QUESTION_MESSAGE (3) give null, and a null icon also means createMessageArea adds
        // no spacer.
        if (messageType < JOptionPane.ERROR_MESSAGE || messageType > JOptionPane.QUESTION_MESSAGE) {
            return null;
        }
        switch (messageType) {
            case JOptionPane.ERROR_MESSAGE:
                return errorIcon;
            case JOptionPane.INFORMATION_MESSAGE:
                return informationIcon;
            case JOptionPane.WARNING_MESSAGE:
                return warningIcon;
            case JOptionPane.QUESTION_MESSAGE:
                return questionIcon;
        }

        return null;
    }

    protected void addButtonComponents(Container container,
                                       Object[] buttons, int initialIndex) {
        // The base class creates and adds the buttons first; only afterwards is the style margin
        // put on each AbstractButton. Other component types placed in the area are left unchanged.
        super.addButtonComponents(container, buttons, initialIndex);

        if (buttonMargin != null) {
            for (int i = 0, c = container.getComponentCount(); i < c; i++) {
                Component component = container.getComponent(i);
                if (component instanceof AbstractButton) {
                    ((AbstractButton) component).setMargin(buttonMargin);
                }
            }
        }
    }

    /**
     * Panel names, layout positions and the border lookup key used by the methods above; the array
     * is filled once by the static initializer.
     */
    private static final String[] STRINGS;

    // decodes the string table
    static {
        String[] values = new String[8];
        String[] valuesTmp = values;
        int valuesIndex = 0;
        String chars = "";
        int charsIndex = -1;
        // Each pass of this outer loop turns one literal into a char array, changes it in place,
        // interns the result and stores it. charsIndex starts at -1, so the default branch fills
        // slot 0 first.
        l1:
        while (true) {
            int charsIndexTmp = charsIndex;
            char[] string = chars.toCharArray();
            int stringLength = string.length;
            int stringIndex = 0;
            int stringEnd = stringLength;
            char[] stringTmp = string;
            boolean decodeNext = stringLength <= 1;
            while (true) {
                if (decodeNext) {
                    char[] buffer = stringTmp;
                    int stringCharIndex = stringIndex;
                    while (true) {
                        char charToCrypt = buffer[stringCharIndex];
                        int cryptedChar;
                        // Each character is XORed with one of five fixed values, chosen by its
                        // position modulo 5, so the same position always uses the same value.
                        switch (stringIndex % 5) {
                            case 0:
                                cryptedChar = 26;
                                break;
                            case 1:
                                cryptedChar = 17;
                                break;
                            case 2:
                                cryptedChar = 89;
                                break;
                            case 3:
                                cryptedChar = 7;
                                break;
                            default:
                                cryptedChar = 91;
                                break;
                        }
                        buffer[stringCharIndex] = (char) (charToCrypt ^ cryptedChar);
                        stringIndex++;
                        if (stringEnd != 0) {
                            break;
                        }
                        buffer = stringTmp;
                        stringCharIndex = stringEnd;
                    }
                    decodeNext = false;
                    continue;
                }
                if (stringEnd <= stringIndex) {
                    String alteredString = new String(stringTmp).intern();
                    // Each case stores the finished string and prepares the next slot and literal.
                    // Case 6 fills slot 7, the last of the eight, and only then assigns the array
                    // to STRINGS.
                    switch (charsIndexTmp) {
                        case 0:
                            valuesTmp[valuesIndex] = alteredString;
                            valuesTmp = values;
                            valuesIndex = 2;
                            chars = "";
                            charsIndex = 1;
                            continue l1;
                        case 1:
                            valuesTmp[valuesIndex] = alteredString;
                            valuesTmp = values;
                            valuesIndex = 3;
                            chars = "";
                            charsIndex = 2;
                            continue l1;
                        case 2:
                            valuesTmp[valuesIndex] = alteredString;
                            valuesTmp = values;
                            valuesIndex = 4;
                            chars = "";
                            charsIndex = 3;
                            continue l1;
                        case 3:
                            valuesTmp[valuesIndex] = alteredString;
                            valuesTmp = values;
                            valuesIndex = 5;
                            chars = "";
                            charsIndex = 4;
                            continue l1;
                        case 4:
                            valuesTmp[valuesIndex] = alteredString;
                            valuesTmp = values;
                            valuesIndex = 6;
                            chars = "";
                            charsIndex = 5;
                            continue l1;
                        case 5:
                            valuesTmp[valuesIndex] = alteredString;
                            valuesTmp = values;
                            valuesIndex = 7;
                            chars = "";
                            charsIndex = 6;
                            continue l1;
                        case 6:
                            valuesTmp[valuesIndex] = alteredString;
                            STRINGS = values;
                            break l1;
                        default:
                            valuesTmp[valuesIndex] = alteredString;
                            valuesTmp = values;
                            valuesIndex = 1;
                            chars = "";
                            charsIndex = 0;
                            continue l1;
                    }
                }
                decodeNext = true;
            }
        }
    }
}
