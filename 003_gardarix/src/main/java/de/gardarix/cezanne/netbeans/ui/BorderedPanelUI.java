/*
 * Panel UI that reacts to a change of one particular property on its panel by clearing the panel's
 * border and stored style and then re-applying the style from the context. After reacting, it
 * passes the event to the superclass. On install, it wraps the context's region accessor in a
 * RegionAccessorWrapper bound to a fixed string. The updating flag keeps the reset from
 * re-entering itself while it runs.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.RegionAccessorWrapper;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

@CodeGroup("cezanne-netbeans")
public class BorderedPanelUI extends CezannePanelUI implements CezannePanelStyler {

    /**
     * True only while propertyChange is doing the reset, so any property event raised inside that
     * window, for example by setBorder(null), skips the reset instead of recursing.
     */
    protected boolean updating;

    public BorderedPanelUI() {
    }

    @Override
    public void installContext(JPanel cont) {
        super.installContext(cont);
        // The superclass must install the context first, because the current region accessor read
        // here is the one being wrapped.
        context.setRegionAccessor(new RegionAccessorWrapper(context.getRegionAccessor(),
                strings[1]));
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        // strings[0] is the property name that triggers the reset, and it is compared through
        // CezanneStrings.equals rather than by identity.
        if (!updating && CezanneStrings.equals(name, strings[0])) {
            updating = true;
            JPanel panel = getJComponent();
            // The border and the stored style are both cleared before updateStyle, so the style
            // pass does not start from the previous values.
            panel.setBorder(null);
            context.setStyle(null);
            context.updateStyle();
            updating = false;
        }
        // Runs for every event, including the one that triggered the reset, so the superclass
        // still sees it.
        super.propertyChange(evt);
    }

    /**
     * strings[0] is the watched property name, and strings[1] is the argument given to
     * RegionAccessorWrapper.
     */
    private static final String[] strings = new String[] { decode(""),
            decode("") };

    // Strings are stored XOR-encoded and decoded on class initialization.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // The key repeats every five characters, so position 7 uses the same key as position 2
            // (7 % 5 = 2), which is 2.
            switch (index % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // Interning returns the canonical instance, so equal decoded values share one String
        // object.
        return new String(chars).intern();
    }
}
