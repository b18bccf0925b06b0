package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.Timer;

/**
 * Timer used for realtime repaints.
 */
@CodeGroup("cezanne-core")
public class RepaintTimer implements ActionListener {

    protected Timer timer;
    protected int delay;
    protected WeakReference<Component> component;

    /**
     * Create a new timer for this component with default delay (25 ms, i.e. 40 fps).
     * @param component Component.
     */
    public RepaintTimer(Component component) {
        this(component, 25);
    }

    /**
     * Create a new timer for this component and a custom repaint delay.
     * @param component Component.
     * @param delay Repaint delay in ms.
     */
    public RepaintTimer(Component component, int delay) {
        this.component = new WeakReference<Component>(component);
        this.delay = delay;
    }

    /**
     * Start the timer.
     * @return The timer
     */
    public RepaintTimer start() {
        if (this.timer == null) {
            this.timer = new Timer(this.delay, this);
            this.timer.setRepeats(true);
            this.timer.start();
        }
        return this;
    }

    /**
     * Stop the timer.
     * @return The timer
     */
    public RepaintTimer stop() {
        if (this.timer != null) {
            this.timer.stop();
            this.timer = null;
        }
        return this;
    }

    //--- functionality
    @Override
    public void actionPerformed(ActionEvent e) {
        Component c = this.component.get();
        if (c == null) {
            this.stop();
        } else {
            c.repaint();
        }
    }
}
