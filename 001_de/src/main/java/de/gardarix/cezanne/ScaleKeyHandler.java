/*
 * Key post-processor that turns Ctrl+plus and Ctrl+minus presses into scale steps on its
 * ScaleManager, which registers it with the focus manager. It does nothing while the look and feel
 * reports scaling as disabled.
 */
package de.gardarix.cezanne;

import java.awt.KeyEventPostProcessor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

public class ScaleKeyHandler
    implements KeyEventPostProcessor
{
    //
    // instance fields
    //
    protected ScaleManager scaler;


    public ScaleKeyHandler(ScaleManager scaler) {
        this.scaler = scaler;
    }


    @Override
    public boolean postProcessKeyEvent(KeyEvent event) {
    	CezanneSwingConfigurator theme = scaler.getHost().getSwingConfigurator();
    	if(!theme.isScalingEnabled()) return false;

        if (event.getID() != KeyEvent.KEY_PRESSED) {
            return false;
        }
        // Only the Ctrl bit is tested, so Ctrl+Shift+plus also counts.
        if ((event.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) == 0) {
            return false;
        }

        // Ctrl + minus shrinks, Ctrl + plus enlarges
        switch (event.getKeyCode()) {
            case KeyEvent.VK_PLUS:
                scaler.increaseScale();
                // Returning true marks the key event as handled, so the focus manager stops
                // passing it to later post-processors.
                return true;
            case KeyEvent.VK_MINUS:
                scaler.decreaseScale();
                return true;
        }

        return false;
    }
}
