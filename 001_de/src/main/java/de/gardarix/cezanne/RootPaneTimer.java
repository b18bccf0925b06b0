package de.gardarix.cezanne;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JRootPane;
import javax.swing.RepaintManager;

/**
 * Measures the time needed to paint a clipped area of a root pane into the volatile offscreen
 * buffer.
 */
public class RootPaneTimer implements RootPaneKeyFunction {

    protected RootPaneTimer() {
        super();
    }

    @Override
    public long computeKey(JRootPane root, int x, int y, int width, int height) throws Exception {
        Image img = RepaintManager.currentManager(root).getVolatileOffscreenBuffer(
                root, root.getWidth(), root.getHeight());

        Graphics g1 = img.getGraphics();
        g1.clipRect(x, y, width, height);

        // the second timestamp pair subtracts the overhead of System.nanoTime() itself
        final long timeNow = System.nanoTime();
        long result1 = System.nanoTime();
        root.paint(g1);
        long result2 = System.nanoTime();
        g1.dispose();
        return result2 - result1 - (result1 - timeNow);
    }

}
