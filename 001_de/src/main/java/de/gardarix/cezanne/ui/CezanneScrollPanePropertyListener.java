/*
 * Watches a scroll pane for one named property, whose name is a constant built in the static
 * initializer. When that property changes, it moves the CezanneScrollPaneTracker's viewport
 * listeners from the old viewport to the new one. It then asks the tracker to report the change to
 * the scroll pane UI.
 */
package de.gardarix.cezanne.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JViewport;

public class CezanneScrollPanePropertyListener implements PropertyChangeListener {

    final CezanneScrollPaneTracker owner;

    protected CezanneScrollPanePropertyListener(CezanneScrollPaneTracker owner) {
        this.owner = owner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Calling equals on the constant means that a null property name never matches.
        if (strings.equals(e.getPropertyName())) {
            // The old and new values must be JViewport or null. The tracker's install and
            // uninstall methods return early on null, so a first or removed viewport is handled.
            owner.uninstallViewport((JViewport) e.getOldValue());
            owner.installViewport((JViewport) e.getNewValue());
            // A search depth of 0 means only the event source itself is tested as the scroll pane.
            owner.forwardToScrollPane(e.getSource(), 0, strings);
        }
    }

    private static final String strings;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        int remaining = length;
        char[] buffer = chars;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                char[] current = buffer;
                int at = pos;
                while (at < current.length) {
                    char ch = current[at];
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 5;
                            break;
                        case 1:
                            key = 51;
                            break;
                        case 2:
                            key = 90;
                            break;
                        case 3:
                            key = 107;
                            break;
                        default:
                            key = 107;
                            break;
                    }
                    current[at] = (char) (ch ^ key);
                    pos++;
                    if (remaining != 0) {
                        break;
                    }
                    current = buffer;
                    at = remaining;
                }
                state = 1;
                continue;
            }
            if (remaining <= pos) {
                String decoded = new String(buffer).intern();
                strings = decoded;
                break;
            }
            state = 0;
        }
    }

}
