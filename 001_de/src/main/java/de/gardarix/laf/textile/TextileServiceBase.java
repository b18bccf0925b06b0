/*
 * Base for look-and-feel services that forward style, border-option and look-and-feel calls to a
 * single LafUtils helper, which getHelper creates on first use. Subclasses supply getName, and
 * isSupported passes that name to the helper's isLookAndFeel check.
 */
package de.gardarix.laf.textile;

import javax.swing.JComponent;
import javax.swing.UnsupportedLookAndFeelException;

public abstract class TextileServiceBase {
    private LafUtils helper;

    public static int refCount;

    /**
     * Every other method goes through here, so the helper is never null when used. It is created
     * without locking.
     */
    protected LafUtils getHelper() {
        if (helper == null)
            helper = new LafUtils();
        return helper;
    }

    public abstract String getName();

    public void applyStyle(final JComponent jc, final String style) {
        getHelper().setTextileStyle(jc, style);
    }

    public String getStyle(final JComponent jc) {
        return getHelper().getTextileStyle(jc);
    }

    public boolean isSupported() {
        return getHelper().isLookAndFeel(getName());
    }

    public void setLookAndFeel(String laf) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException {
        getHelper().setLookAndFeel(laf);
    }

    public void setComponentOption(final JComponent comp, final boolean state) {
        getHelper().setBorderEnabled(comp, state);
    }

}
