package de.gardarix.cezanne.ui;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * 
 * Special border listener for the {@link CezanneInternalFrameUI}.
 * This listener ignores any button that is not the left button.
 * <br><br>
 *
 * @see BasicInternalFrameUI.BorderListener
 * @see BasicInternalFrameUI
 * @see CezanneInternalFrameUI
 * 
 */
public class InternalFrameBorderListener extends MouseInputAdapter {

    final CezanneInternalFrameUI frameUi;
    

    /** the border listener of the basic look and feel, which does the work */
    final MouseInputAdapter delegate;

    protected InternalFrameBorderListener(CezanneInternalFrameUI frameUi, MouseInputAdapter delegate) {
        this.frameUi = frameUi;
        this.delegate = delegate;
    }

    public void mousePressed(MouseEvent e) {
        if (e.getButton() != MouseEvent.BUTTON1)
            return;
        
        delegate.mousePressed(e);
        
    }

    public void mouseReleased(MouseEvent e) {
        delegate.mouseReleased(e);
    }

    public void mouseClicked(MouseEvent e) {
        delegate.mouseClicked(e);
    }

    public void mouseEntered(MouseEvent e) {
        delegate.mouseEntered(e);
    }

    public void mouseExited(MouseEvent e) {
        delegate.mouseExited(e);
    }

    public void mouseDragged(MouseEvent e) {
        delegate.mouseDragged(e);
    }

    public void mouseMoved(MouseEvent e) {
        delegate.mouseMoved(e);
    }

}
