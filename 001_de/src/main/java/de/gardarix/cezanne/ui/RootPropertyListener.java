/*
 * Passes property-change events on to the owning WindowTitlePaneUI by matching the event's
 * property name against five names decoded when the class loads. Depending on the match, it copies
 * the frame's extended state, repaints the root pane, updates the buttons or the icon, or
 * revalidates and repaints the owner's component. The shared static flag
 * WindowTitlePaneUI.loopGuard decides whether checking stops after the first group that matches.
 */
package de.gardarix.cezanne.ui;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to property changes and updates the owning {@link WindowTitlePaneUI}.
 */
public class RootPropertyListener implements PropertyChangeListener {

    final WindowTitlePaneUI owner;

    private static final String[] KEYS = {
        decode(""),
        decode(""),
        decode(""),
        decode("")
        ,decode("")
    };

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected RootPropertyListener(final WindowTitlePaneUI owner) {
        this.owner = owner;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent propertychangeevent) {

        // The flag is read once per event. When it is false, a group that matched returns right
        // after its work. When it is true, the checks below still run for the same name.
        boolean loopGuard = WindowTitlePaneUI.loopGuard;
        
        final String name = propertychangeevent.getPropertyName();
        if (KEYS[3].equals(name) || KEYS[2].equals(name)) {
            // The frame can be null, and then no state is copied, although KEYS[3] still repaints
            // the root pane.
            final Frame activeFrame = owner.getFrame();
            if (activeFrame != null) {
                owner.setFrameState(activeFrame.getExtendedState());
            }
            if (KEYS[3].equals(name)) {
                owner.repaintRootPane();
            }
            if (!loopGuard) {
                return;
            }
        }

        if (KEYS[1].equals(name)) {
            owner.updateButtons();
            if (!loopGuard) {
                return;
            }
        }

        if (KEYS[4].equals(name)) {
            owner.getComponent2().revalidate();
            owner.getComponent2().repaint();
            if (!loopGuard) {
                return;
            }
        }

        // The icon is updated first, so the revalidate and repaint that follow pick up its new
        // size.
        if (KEYS[0].equals(name)) {
            owner.updateIcon();
            owner.getComponent2().revalidate();
            owner.getComponent2().repaint();
        }
    }
}
