package de.gardarix.cezanne;

import javax.swing.JRootPane;

/**
 * A function for retrieving keys from JRootPanes.
 * 
 */
public interface RootPaneKeyFunction {
    long computeKey(JRootPane rootPane, int x, int y, int width, int height)
            throws Exception;
}
