package de.gardarix.cezanne.ui;

import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicMenuUI;

public class MenuMouseHandler extends BasicMenuUI.MouseInputHandler {

	final CezanneMenuUI owner;
	
	protected MenuMouseHandler(final CezanneMenuUI caller) {
		caller.super();
		owner = caller;
	}
	
	/**
	 * Synthetic rollover handling for mouse.
	 * <p>
	 * See {@link BasicMenuUI.MouseInputHandler#mouseEntered(MouseEvent)}.
	 * </p>
	 */
	@Override
	public void mouseEntered(final MouseEvent event) {
    	if (SwingUtilities.isLeftMouseButton(event)) {
    		return;
    	}

    	super.mouseEntered(event);
    	
		// show the rollover state if enabled
        JMenu menu = (JMenu) event.getSource();
    	ButtonModel model = menu.getModel();
		if (menu.isRolloverEnabled()) {
			model.setRollover(true);
			owner.getComponent2().repaint();
		}
	}
	
	/**
	 * Synthetic rollover handling for mouse.
	 * <p>
	 * See {@link BasicMenuUI.MouseInputHandler#mouseExited(MouseEvent)}.
	 * </p>
	 */
	@Override
	public void mouseExited(final MouseEvent event) {
		super.mouseExited(event);
		
        JMenu menu = (JMenu) event.getSource();
    	ButtonModel model = menu.getModel();
		if (menu.isRolloverEnabled()) {
			model.setRollover(false);
			owner.getComponent2().repaint();
		}
	}

}
