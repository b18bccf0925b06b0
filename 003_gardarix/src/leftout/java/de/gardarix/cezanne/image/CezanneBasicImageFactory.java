/*
 * Follows one color entry of a Swing UIDefaults table and turns every change of it into a new
 * cache id. setUiDefaults moves the property listener to the new table and rereads the color.
 * propertyChange rereads it when the current table reports a change to the named entry or an
 * unnamed change. getCacheId also asks computeState for a subclass state and takes a new id when
 * that differs from the last state seen. Ids come from one static counter shared by all instances.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.UIDefaults;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneBasicImageFactory implements PropertyChangeListener {
    /**
     * Shared by all factories; this class only stores and returns it.
     */
    protected static CezanneImageFilter lafPostProcessFilter;
    protected static int counter;

    protected UIDefaults uiDefaults;
    protected String colorPropertyName;
    protected int cacheId;
    protected transient Color color;
    protected transient Object lastState;

    public CezanneBasicImageFactory(String lafDefaultsColorPropertyName) {
        this.colorPropertyName = lafDefaultsColorPropertyName;
        cacheId = nextId();
    }

    public UIDefaults getUiDefaults() {
        return uiDefaults;
    }

    public void setUiDefaults(UIDefaults defaults) {
        // The identity check keeps the same table from getting this listener twice.
        if (uiDefaults == defaults) {
            return;
        }
        if (uiDefaults != null) {
            uiDefaults.removePropertyChangeListener(this);
        }
        uiDefaults = defaults;
        if (uiDefaults != null) {
            uiDefaults.addPropertyChangeListener(this);
        }
        updateColor();
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        if (colorPropertyName != null) {
            if (pce.getSource() == getUiDefaults()) {
                String p = pce.getPropertyName();
                // A null property name, per PropertyChangeEvent, means several properties may have
                // changed, so the color is reread.
                if (p == null || CezanneJavaUtil.equals(colorPropertyName, p)) {
                    updateColor();
                }
            }
        }
    }

    protected void updateColor() {
        // Without a table the color is cleared, and the id only moves if there was a color to
        // clear.
        if (getUiDefaults() == null) {
            if (color != null) {
                color = null;
                cacheId = nextId();
            }
            return;
        }
        Color newColor = null;
        if (colorPropertyName != null) {
            Color entry = getUiDefaults().getColor(colorPropertyName);
            if (entry != null) {
                // Copies the entry into a plain Color that keeps its alpha, so the stored value is
                // a Color even if the table holds a subclass.
                newColor = new Color(entry.getRGB(), true);
            }
        }
        // An equal color keeps the old id, so anything keyed on the id stays matched.
        if (!CezanneJavaUtil.equals(color, newColor)) {
            color = newColor;
            cacheId = nextId();
        }
    }

    public synchronized int getCacheId() {
        // Checked on every call, so a subclass whose computeState changes gets a fresh id the
        // first time the change is seen.
        if (hasStateChanged()) {
            cacheId = nextId();
        }
        return cacheId;
    }

    protected boolean hasStateChanged() {
        boolean changed = false;
        final Object newState = computeState();
        if (!CezanneJavaUtil.equals(lastState, newState)) {
            // The new state is stored before the hook runs, so onStateChanged already sees it in
            // lastState.
            lastState = newState;
            onStateChanged();
            changed = true;
        }
        return changed;
    }

    protected void onStateChanged() {
    }

    /**
     * Subclasses override this to return the state whose change should renew the cache id; the
     * base returns null, the same as lastState's initial value.
     */
    protected Object computeState() {
        return null;
    }

    protected static synchronized int nextId() {
        // Post-increment, so the first id is 0; synchronized on the class so two concurrent calls
        // do not return the same value.
        return counter++;
    }

    @PrivateAPI
    public static CezanneImageFilter getLafPostProcessFilter() {
        return lafPostProcessFilter;
    }

    @PrivateAPI
    public static void setLafPostProcessFilter(CezanneImageFilter filter) {
        lafPostProcessFilter = filter;
    }

}
