/*
 * Creates Swing UI delegates for components. A component can carry its own LookAndFeel in a client
 * property; if so, the delegate comes from that look and feel's defaults, and otherwise
 * CezanneUtil.createSwingUI builds it from a key derived from the component's UI class ID. The
 * static createUI entry point finds the factory instance stored in the current UIManager defaults
 * and delegates to it, throwing IllegalStateException when none is stored. The UIDefaults for each
 * LookAndFeel are fetched once and then cached.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

@CodeGroup("cezanne-core")
public class UiDelegateFactory {

    /**
     * Created on first use in getDefaults; keyed by LookAndFeel instance.
     */
    protected Map<LookAndFeel, UIDefaults> defaultsCache;

    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected ComponentUI createComponentUI(JComponent component) {
        // Uses the same client property key that getLookAndFeel reads.
        LookAndFeel custom = (LookAndFeel) component.getClientProperty(strings[3]);
        if (custom != null) {

            return getDefaults(custom).getUI(component);
        }
        return CezanneUtil.createSwingUI(component, strings[2] + component.getUIClassID());
    }

    protected UIDefaults getDefaults(LookAndFeel laf) {
        if (this.defaultsCache == null) {
            this.defaultsCache = new HashMap<LookAndFeel, UIDefaults>();
        }
        UIDefaults defaults = this.defaultsCache.get(laf);
        if (defaults == null) {
            // getDefaults builds a fresh table on each call, so caching avoids rebuilding it for
            // every component.
            defaults = laf.getDefaults();
            this.defaultsCache.put(laf, defaults);
        }
        return defaults;
    }

    @ReflectionTarget
    public static ComponentUI createUI(JComponent component) {
        UiDelegateFactory factory = (UiDelegateFactory) UIManager.getDefaults().get(strings[1]);

        if (factory == null) {
            throw new IllegalStateException(strings[0]);
        }
        return factory.createComponentUI(component);
    }

    /**
     * Returns the component's own look and feel if set, otherwise the global one; a null component
     * gets the global one.
     */
    public static LookAndFeel getLookAndFeel(JComponent component) {
        LookAndFeel laf = null;
        if (component != null) {
            laf = (LookAndFeel) component.getClientProperty(strings[3]);
        }
        if (laf == null) {
            laf = UIManager.getLookAndFeel();
        }
        return laf;
    }
}
