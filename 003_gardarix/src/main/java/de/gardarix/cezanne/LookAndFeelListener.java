/*
 * Listens to a toolkit desktop property for the look and feel. When a change arrives and the
 * scaling config is dirty, it queues an UpdateAllUIsTask on the event dispatch thread. A static
 * pending flag, shared by all instances and set before queuing, stops a second task from being
 * queued. The task clears the flag once every UI is updated.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

@CodeGroup("cezanne-core")
public class LookAndFeelListener implements PropertyChangeListener {
    
    protected CezanneLookAndFeel lookAndFeel;
    /**
     * Static, so the flag is shared across all listener instances; access goes through the
     * synchronized accessors.
     */
    protected static boolean uiUpdatePending;

    public LookAndFeelListener(final CezanneLookAndFeel lookAndFeel) {
        this.lookAndFeel = lookAndFeel;
    }

    public void install() {
        // install must be called before any events arrive; the toolkit then calls propertyChange
        // for that named desktop property.
        Toolkit.getDefaultToolkit().addPropertyChangeListener(desktopPropertyNames[1], this);
    }

    public void uninstall() {
        Toolkit.getDefaultToolkit().removePropertyChangeListener(desktopPropertyNames[0], this);
    }

    private static final String[] desktopPropertyNames =
            new String[] { decode(""), decode("") };

    /** Reverses the XOR scrambling of a string constant. */
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Events are ignored unless the scaling config reports itself dirty.
        final boolean scalingChanged = lookAndFeel.getConfig().getScaling().isDirty();

        if (scalingChanged) {
            // apply the changes later on the event dispatch thread
            scheduleUiUpdate();
        }
    }

    protected static synchronized void setUiUpdatePending(final boolean value) {
        uiUpdatePending = value;
    }

    protected static synchronized boolean isUiUpdatePending() {
        return uiUpdatePending;
    }

    protected void scheduleUiUpdate() {
        // While a task is queued, later changes do not queue another, so a burst of events before
        // it runs leads to one UI refresh.
        if (!isUiUpdatePending()) {
            setUiUpdatePending(true);
            SwingUtilities.invokeLater(new UpdateAllUIsTask(this));
        }
    }
}
