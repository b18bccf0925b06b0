/*
 * Repaints a component on a repeating Swing timer, reaching it only through a weak reference.
 * Calling start or stop again has no effect, and stop discards the timer, so a later start builds
 * a new one.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.Timer;

/**
 * Timed repaint-daemon for components.
 */
@CodeGroup("cezanne-core")
public class RepaintTimer implements ActionListener {

	
	protected WeakReference<Component> target;
	protected Timer timer;
	protected int delay;
	
	public RepaintTimer(Component c){
		// Defaults to a 25 ms delay between repaints.
		this(c,25);
	}
	
	public RepaintTimer(Component c, int delay) {
		target = new WeakReference<Component>(c);
		this.delay = delay;
	}
	
	public RepaintTimer start(){
		if (timer==null) {
			timer = new Timer(delay,this);
			timer.setRepeats(true);
			timer.start();
		}
		return this;
	}
	
	public RepaintTimer stop(){
		if (timer!=null) {
			timer.stop();
			timer = null;
		}
		return this;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Component c = target.get();
		if (c==null){
			// The component was garbage collected, so the timer stops itself.
			stop();
		} else {
			c.repaint();					
		}		
	}
}
