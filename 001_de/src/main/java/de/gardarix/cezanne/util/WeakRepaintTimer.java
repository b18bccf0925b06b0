/*
 * Repaints a component repeatedly on a Swing Timer, every 25 ms unless another delay is given,
 * while holding the component only weakly. start and stop can be called repeatedly with no further
 * effect, and both return this for chaining. Once the component has been garbage-collected, the
 * next tick stops the timer itself.
 */
package de.gardarix.cezanne.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.Timer;

public class WeakRepaintTimer implements ActionListener {

    public WeakRepaintTimer(Component component) {
        this(component, 25);
    }
    
    public WeakRepaintTimer(Component component, int delay) {
        super();
        // The running Timer keeps this listener reachable, so a strong reference here would keep
        // the component alive for as long as the timer runs.
        this.component = new WeakReference<Component>(component);
        this.delay = delay;
    }
    
    //-------------------------------------------------------------------------------------------------
    // pval 

    protected Timer timer;
    protected int delay;
    protected WeakReference<Component> component;
    
    //-------------------------------------------------------------------------------------------------

    public WeakRepaintTimer start() {
        if (this.timer == null) {
            this.timer = new Timer(this.delay, this);
            this.timer.setRepeats(true);
            this.timer.start();
        }
        
        return this;
    }

    public WeakRepaintTimer stop() {
        if (this.timer != null) {
            this.timer.stop();
            // Clearing the field lets a later start create a fresh Timer.
            this.timer = null;
        }
        
        return this;
    }
    
    //-------------------------------------------------------------------------------------------------
    //  ActionListener

    public void actionPerformed(ActionEvent e) {
        Component component = this.component.get();
        if (component == null) {
            stop();
            return;
        }
        
        component.repaint();
    }
    
}
