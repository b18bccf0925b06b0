package de.gardarix.cezanne.ui;

import java.awt.event.MouseEvent;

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
public class InternalFrameBorderListener extends BasicInternalFrameUI.BorderListener {

    final CezanneInternalFrameUI frameUi;
    

    protected InternalFrameBorderListener(CezanneInternalFrameUI frameUi) {
        frameUi.super();
        this.frameUi = frameUi;
    }

    public void mousePressed(MouseEvent e) {
        if (e.getButton() != MouseEvent.BUTTON1)
            return;
        
        super.mousePressed(e);
        
    }

}
