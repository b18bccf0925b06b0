/*
 * Panel UI that, on a property event whose name matches the first string table entry, removes the
 * panel's border, drops its current style and restyles it, then passes every event on to the
 * superclass. When the context is installed, its region accessor is wrapped in a TagRegionAccessor
 * that carries the second table entry. Both names come from a string table that a static
 * initializer fills once, when the class is loaded, before any instance method can read it.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

/**
 * A Panel UI that drops its border and reapplies its style when a particular property changes.
 * 
 */
@CodeGroup("cezanne-netbeans")
public class BorderlessPanelUI extends CezannePanelUI implements de.gardarix.cezanne.netbeans.ui.NetBeansPanel {
    /**
     * Re-entry guard. JComponent.setBorder fires a property change, and restyling may fire more.
     * While this flag is true, those nested events skip the reset and go straight to the
     * superclass.
     */
    protected boolean propertyChanging;

    @Override
    public void installContext(JPanel c) {
        super.installContext(c);
        // The accessor created by super.installContext is passed into the wrapper, so this call
        // must come after the super call, once context and its accessor exist.
        context.setRegionAccessor(new TagRegionAccessor(context.getRegionAccessor(), STRINGS[1]));
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        // The name is compared with CezanneStrings.equals. Events for any other property, and
        // nested events raised during the reset, only reach the superclass call at the end.
        if (!propertyChanging && CezanneStrings.equals(propertyName, STRINGS[0])) {
            propertyChanging = true;
            JPanel component = getJComponent();
            // The order matters: the border is cleared, then the cached style is dropped with
            // setStyle(null), and only then does updateStyle resolve and apply a fresh style.
            component.setBorder(null);
            context.setStyle(null);
            context.updateStyle();

            propertyChanging = false;
        }

        // Reached for every event, including the matching one, so the superclass still handles it
        // after the reset.
        super.propertyChange(event);
    }

    // Decodes the string table.
    static {
        // Fills the two-entry table in order. The first pass stores slot 0 and moves on with step
        // 0 to slot 1, and that pass assigns the finished array to STRINGS and leaves the loop.
        String[] strings = new String[2];
        String[] target = strings;
        int slot = 0;
        String encoded = "";
        int step = -1;
        decode: while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int end = length;
            char[] buffer = chars;
            int phase;
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int index = position;
                    while (index < work.length) {
                        char ch = work[index];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 39;
                                break;
                            case 1:
                                key = 43;
                                break;
                            case 2:
                                key = 18;
                                break;
                            case 3:
                                key = 18;
                                break;
                            default:
                                key = 17;
                                break;
                        }
                        work[index] = (char) (ch ^ key);
                        position++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        index = end;
                    }
                    phase = 1;
                    continue;
                }
                if ((end = end) <= position) {
                    String decoded = new String(buffer).intern();
                    int index = end;
                    switch (currentStep) {
                        case 0:
                            target[slot] = decoded;
                            STRINGS = strings;
                            break decode;
                        default:
                            target[slot] = decoded;
                            target = strings;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }

    /**
     * Read by installContext and propertyChange. It is assigned once by the static initializer
     * above, which runs when the class is loaded.
     */
    private static final String[] STRINGS;
}
