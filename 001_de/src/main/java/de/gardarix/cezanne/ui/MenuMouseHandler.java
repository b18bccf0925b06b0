package de.gardarix.cezanne.ui;

import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicMenuUI;

public class MenuMouseHandler implements MouseInputListener {

	final CezanneMenuUI owner;
	
	/** the mouse handler of the basic look and feel, which does the work */
	final MouseInputListener delegate;

	protected MenuMouseHandler(final CezanneMenuUI caller, final MouseInputListener delegate) {
		owner = caller;
		this.delegate = delegate;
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

    	delegate.mouseEntered(event);
    	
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
		delegate.mouseExited(event);
		
        JMenu menu = (JMenu) event.getSource();
    	ButtonModel model = menu.getModel();
		if (menu.isRolloverEnabled()) {
			model.setRollover(false);
			owner.getComponent2().repaint();
		}
	}

	@Override
	public void mouseClicked(final MouseEvent event) {
		delegate.mouseClicked(event);
	}

	@Override
	public void mousePressed(final MouseEvent event) {
		delegate.mousePressed(event);
	}

	@Override
	public void mouseReleased(final MouseEvent event) {
		delegate.mouseReleased(event);
	}

	@Override
	public void mouseDragged(final MouseEvent event) {
		delegate.mouseDragged(event);
	}

	@Override
	public void mouseMoved(final MouseEvent event) {
		delegate.mouseMoved(event);
	}

}
