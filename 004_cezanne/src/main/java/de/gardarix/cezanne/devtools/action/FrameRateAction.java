/*
 * Measures how long it takes to repaint the whole focused window through Swing's RepaintManager
 * and reports the time under a fixed label. Each sample flushes pending graphics, marks the full
 * window dirty, paints synchronously, flushes again and returns the elapsed nanoseconds. All
 * statistics and reporting come from the base class.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.RepaintManager;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class FrameRateAction extends AbstractWindowMeasuringAction<AbstractWindowMeasuringAction.MeasuringResults> {

    private static final long serialVersionUID = 1L;

    /**
     * Computed once by the static initializer and returned by getLabel.
     */
    private static final String label;

    static {
        // Decodes the label string.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        int end = length;
        char[] buffer = chars;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        // One character is transformed per pass through state 0, using a key picked by its
        // position modulo 5, until pos reaches end. The result is then interned and stored.
        while (true) {
            if (state == 0) {
                char[] work = buffer;
                int index = pos;
                while (index < work.length) {
                    char c = work[index];
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 42;
                            break;
                        case 1:
                            key = 107;
                            break;
                        case 2:
                            key = 91;
                            break;
                        case 3:
                            key = 16;
                            break;
                        default:
                            key = 93;
                            break;
                    }
                    work[index] = (char) (c ^ key);
                    pos++;
                    if (end != 0) {
                        break;
                    }
                    work = buffer;
                    index = end;
                }
                state = 1;
                continue;
            }
            if (end <= pos) {
                String value = new String(buffer).intern();
                label = value;
                break;
            }
            state = 0;
        }
    }

    @Override protected String getLabel() { return label; }

    
    @Override
    protected long measureOnce(Window window) {
        RepaintManager originalRepaintManager = RepaintManager.currentManager(window);
        
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // Syncing before the start time keeps graphics work that is already pending from being
        // counted in this sample.
        toolkit.sync();
        
        long t0 = System.nanoTime();

        // Marking the whole window dirty and painting the dirty regions at once forces a full
        // repaint on the calling thread, instead of queuing one for later.
        originalRepaintManager.addDirtyRegion(window, 0, 0, window.getWidth(), window.getHeight());
        originalRepaintManager.paintDirtyRegions();

        // The second sync makes the timing include flushing the painted output to the window
        // system, not just the Java drawing calls.
        toolkit.sync();
        
        long t1 = System.nanoTime();
        
        return t1 - t0;
    }
    
}
