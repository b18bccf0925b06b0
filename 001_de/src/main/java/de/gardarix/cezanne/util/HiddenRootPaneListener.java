/*
 * Reacts when a window is hidden: it finds that window's root pane, logs both, and hands the root
 * pane to the owning AbstractWindowOpacityHandler through adjustWindow. Moves, resizes and shows
 * are ignored. The log message is built from string constants kept scrambled and restored by
 * decode when the class initializes.
 */
package de.gardarix.cezanne.util;

import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class HiddenRootPaneListener implements ComponentListener {

    public HiddenRootPaneListener(AbstractWindowOpacityHandler owner) {
        this.owner = owner;
    }

    //-------------------------------------------------------------------------------------------------

    protected AbstractWindowOpacityHandler owner;

    private static final String[] STRINGS = {
        decode(""),
        decode(""),
    };

    /**
     * Reverses the XOR scrambling of the string constants.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            // Each character is XORed with one of five keys chosen by its position modulo 5;
            // interning lets equal results share one instance.
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }

    //-------------------------------------------------------------------------------------------------
    // ComponentListener

    public void componentHidden(ComponentEvent e) {
        // The cast assumes this listener is registered on a Window; any other event source throws
        // ClassCastException.
        Window window = (Window) e.getSource();
        JRootPane rootPane = SwingUtilities.getRootPane(window);

        AbstractWindowOpacityHandler.log.debug(this, STRINGS[0] + 
            WindowUtil.describe(window) + STRINGS[1] + WindowUtil.describe(rootPane));
        
        this.owner.adjustWindow(rootPane);
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentResized(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

}
