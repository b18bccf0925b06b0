package de.gardarix.cezanne.ui;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A mouse listener that updates the arrow state of the split pane divider
 * according to the position of the pointer and the mouse buttons.
 */
public class DividerMouseHandler extends MouseAdapter
{

	final CezanneSplitPaneDivider2 owner;
	
	protected DividerMouseHandler(CezanneSplitPaneDivider2 owner)
	{
		this.owner = owner;

	}

	/**
	 * Mouse entered capture.
	 * <p>
	 * We will reject capture, when the left mouse button is pressed.
	 * </p>
	 * 
	 * @param event The fired mouse event.
	 */
	@Override
	public void mouseEntered(MouseEvent event) {
    	if (SwingUtilities.isLeftMouseButton(event)) {
    		return;
    	}
    	
		owner.setLeftArrowHidden(true);
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		owner.setLeftArrowHidden(false);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		owner.setRightArrowHidden(true);
		super.mousePressed(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// cache the position of the mouse relative to the split pane
		CezanneSplitPaneDivider2 divider = owner;
		Point position = SwingUtilities.convertPoint(divider, e.getPoint(), divider.getCezanneUi().getPane());
		
		// cache the closed rectangle of this divider in the split pane
		Rectangle dividerBounds = new Rectangle();
		dividerBounds.x = divider.getCezanneUi().getDividerX();
		dividerBounds.y = 0;
		dividerBounds.width = divider.getWidth();
		dividerBounds.height = divider.getHeight();
		
		// if the mouse is inside the closed rectangle of this divider, the left arrow needs to be set hidden
		boolean hideLeftArrow = dividerBounds.contains(position);
		
		divider.setLeftArrowHidden(hideLeftArrow);
		divider.setRightArrowHidden(false);
	}
}
