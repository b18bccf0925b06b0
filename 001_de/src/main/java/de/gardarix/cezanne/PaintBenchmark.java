/*
 * Times one synchronous repaint of a Swing window's root pane for the DebugConfig measurement
 * cycle. The root pane is taken from a JFrame or JDialog. A four-int JComponent method named by
 * methodName is found by reflection and opened with setAccessible, and the nanoseconds spent
 * inside that one invoke are returned. Any other window type, or any reflection failure, yields 0.
 */
package de.gardarix.cezanne;

import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;

import de.gardarix.cezanne.util.log.AbstractLogger;

public class PaintBenchmark
    extends DebugConfig
{
    //
    // static fields
    //
    private static final long serialVersionUID = 1L;

    private static final String methodName = decode("");

    protected static final AbstractLogger log = AbstractLogger.getLogger(PaintBenchmark.class);


    //
    // constructors
    //
    public PaintBenchmark() {
        super();
        // updateTitle is a DebugConfig field, and this subclass turns it off at construction.
        updateTitle = false;
    }


    //
    // overrides
    //
    @Override
    protected long timeRepaint(Window window) {
        JRootPane rootPane = null;
        if (window instanceof JFrame) {
            rootPane = ((JFrame) window).getRootPane();
        }
        else
        if (window instanceof JDialog) {
            rootPane = ((JDialog) window).getRootPane();
        }
        // Windows that are neither JFrame nor JDialog have no root pane here, so nothing is
        // measured.
        if (rootPane == null) {
        	return 0;
        }

        // The region starts at the root pane's own origin and spans its full current size, for
        // example 0, 0, 800, 600 for an 800 by 600 pane.
        Object[] args = new Object[] { 0, 0, rootPane.getWidth(), rootPane.getHeight() };

        Method method = null;
        try {
        	Class<?>[] argTypes = new Class<?>[] { int.class, int.class, int.class, int.class };
        	// getDeclaredMethod finds the method only if JComponent itself declares it, not a
        	// superclass, and this lookup is repeated on every call.
        	method = JComponent.class.getDeclaredMethod(methodName, argTypes);
        	method.setAccessible(true);
        }
        catch(Exception e) {
        	e.printStackTrace();
        	return 0;
        }

        // The clock starts after the reflective lookup, so only the invoke is timed.
        long startTime = System.nanoTime();
    	try {
			method.invoke(rootPane, args);
		}
        catch (Exception e) {
			// A failed invoke prints its trace and reports 0 rather than a partial time.
			e.printStackTrace();
			return 0;
		}

    	return System.nanoTime() - startTime;
    }

    // XOR-decodes an embedded string
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
