/*
 * Resolves Swing UI defaults by asking a custom DefaultLookup2 first, and falls back to the
 * standard DefaultLookup only when that lookup returns null.
 */
package de.gardarix.cezanne.jvm;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import sun.swing.DefaultLookup;

@CodeGroup("cezanne-jvm")
public class ChainedDefaultLookup extends DefaultLookup {
    protected DefaultLookup2 customLookup;
    

    public ChainedDefaultLookup(DefaultLookup2 customLookup) {
        this.customLookup = customLookup;
    }

    @Override
    public Object getDefault(JComponent c, ComponentUI ui, String key) {
        // A null result counts as "no value", so the custom lookup cannot force null. A null
        // customLookup fails here with a NullPointerException.
        Object value = customLookup.lookup(c, ui, key);
        if (value == null) {
            value = super.getDefault(c, ui, key);
        }
        return value;
    }
}
