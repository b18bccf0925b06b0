/*
 * Adapts the text field delegate to JPasswordField in two ways. It hands out PasswordView
 * instances for the document's elements. After the inherited keyboard actions are installed, it
 * may rebind one action map entry to another action. Everything else comes from
 * CezanneTextFieldUI.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesPasswordField;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.Element;
import javax.swing.text.PasswordView;
import javax.swing.text.View;

/**
 * Cezanne UI for {@link javax.swing.JPasswordField}.
 *
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezannePasswordFieldUI extends CezanneTextFieldUI
        implements CezannePropertiesPasswordField {

    /**
     * Creates a new instance of this UI for the given component.
     *
     * @param c associated component
     */
    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        // One instance per component, matching how the superclass is created.
        return new CezannePasswordFieldUI();
    }

    @Override
    public View create(Element e) {
        // Returns a PasswordView for every element, whatever its kind, so the whole field is drawn
        // by that view.
        return new PasswordView(e);
    }

    /**
     * Installs the keyboard actions and, if the action map already holds
     * an action under the second key, replaces it with the action
     * registered under the first key.
     *
     * @see #uninstallKeyboardActions
     */
    protected void installKeyboardActions() {
        // The inherited actions must be installed first; otherwise the action map would not yet
        // hold the entries that are looked up below.
        super.installKeyboardActions();

        // getUIActionMap returns the map installed by the UI, and it can be null. In that case
        // nothing is rebound.
        final ActionMap actionMap = SwingUtilities.getUIActionMap(this.getComponent());

        if (actionMap != null) {
            // Rebinding happens only when both keys already have actions. No new entry is ever
            // added, and if the first key has no action, the second keeps its own.
            if (actionMap.get(STRINGS[1]) != null) {
                final Action pasteAction = actionMap.get(STRINGS[0]);

                if (pasteAction != null) {
                    actionMap.put(STRINGS[1], pasteAction);
                }
            }
        }

    }


    /**
     * Holds the two action map keys; the static initializer fills it once.
     */
    private static final String[] STRINGS;

    // decodes the string table
    static {
        String[] values = new String[2];
        String[] valuesTmp = values;
        int valuesIndex = 0;
        String chars = "";
        int charsIndex = -1;
        // Same scheme as the other string tables: the default branch fills slot 0, then case 0
        // fills slot 1 and assigns the array to STRINGS.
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
                        switch (stringIndex % 5) {
                            case 0:
                                cryptedChar = 85;
                                break;
                            case 1:
                                cryptedChar = 82;
                                break;
                            case 2:
                                cryptedChar = 104;
                                break;
                            case 3:
                                cryptedChar = 116;
                                break;
                            default:
                                cryptedChar = 126;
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
                    switch (charsIndexTmp) {
                        case 0:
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
