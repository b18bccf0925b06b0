package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Helper class that allows scheduling repaints of components
 * from within other threads.
 */
@CodeGroup("cezanne-core")
public class RepaintTask implements Runnable {
	
	protected Component component; 
	
	public RepaintTask(Component targetComponent){
		component = targetComponent;
	}
	
	/**
	 * Schedule a repaint for later, when the event dispatch
	 * thread is running. If no component was set the call is ignored.
	 */
	public void schedule(){
		if (component!=null) SwingUtilities.invokeLater(this);
	}
	
	@Override
	public void run() {
		component.repaint();
	}

	
}
