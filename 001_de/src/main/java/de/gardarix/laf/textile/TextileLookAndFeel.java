package de.gardarix.laf.textile;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.uidefaults.CezanneUIDefaults;

import java.util.Map;

import javax.swing.UIDefaults;

/**
 * The textile look and feel: the Cezanne look and feel core with the textile services of this package.
 */
public class TextileLookAndFeel extends CezanneLookAndFeel {
    private static final long serialVersionUID = 1L;

    /**
     * Adds the values of the basic look and feel (colours, fonts, borders, sizes) for the keys that
     * neither the Cezanne defaults nor a theme give.
     */
    @Override
    protected CezanneUIDefaults createUIDefaults() {
        CezanneUIDefaults defaults = super.createUIDefaults();
        // The basic values are built in a separate table, so initializing them cannot touch the
        // entries of defaults.
        UIDefaults basic = new UIDefaults();
        initSystemColorDefaults(basic);
        initComponentDefaults(basic);
        Map<Object, Object> values = defaults.getValueStore().getMap();
        // Basic values only fill gaps, and keys already set by Cezanne or a theme keep their
        // value. The store map is written directly.
        for (Map.Entry<Object, Object> entry : basic.entrySet()) {
            if (!values.containsKey(entry.getKey())) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
        return defaults;
    }
}
