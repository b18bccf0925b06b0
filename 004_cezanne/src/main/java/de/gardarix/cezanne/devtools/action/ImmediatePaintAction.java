/*
 * A variant of the frame-rate measurement that skips the RepaintManager and calls a JComponent
 * painting method directly, found by reflection, on the root pane of a JFrame or JDialog. If the
 * root pane carries a component in a certain client property, that component is painted instead.
 * Title updating is turned off, so results appear only in printed output and the overlay.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

@CodeGroup("cezanne-devtools")
public class ImmediatePaintAction extends FrameRateAction {

    private static final long serialVersionUID = 1L;

    /**
     * Three entries: index 0 is the label, 1 is the name of the JComponent method to call, and 2
     * is the client property key checked on the root pane.
     */
    private static final String[] messages;

    static {
        // Decodes the message strings.
        String[] decoded = new String[3];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int next = -1;
        // The branches fill slots 0, 1 and 2 in order and publish the array after the third
        // string. This class uses the logger inherited from its base class and creates none of its
        // own.
        decoding: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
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
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int index = pos;
                    while (index < work.length) {
                        char c = work[index];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 2;
                                break;
                            case 1:
                                key = 55;
                                break;
                            case 2:
                                key = 60;
                                break;
                            case 3:
                                key = 20;
                                break;
                            default:
                                key = 69;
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
                    switch (current) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            next = 1;
                            continue decoding;
                        case 1:
                            target[slot] = value;
                            messages = decoded;
                            break decoding;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue decoding;
                    }
                }
                state = 0;
            }
        }
    }


    public ImmediatePaintAction() {
        // The base class sets this flag to true, and this constructor clears it so that running
        // this action leaves window titles unchanged.
        this.updateWindowTitle = false;
    }

    
    @Override
    protected String getLabel() {
        return messages[0];
    }
    
    
    @Override
    protected long measureOnce(Window window) {
        JComponent rootPane = null;
        if (window instanceof JFrame) {
            rootPane = ((JFrame) window).getRootPane();
        } else if (window instanceof JDialog) {
            rootPane = ((JDialog) window).getRootPane();
        } 
        // Windows other than JFrame or JDialog give 0. That sample is still counted in the trimmed
        // mean, so it lowers the reported time.
        if (rootPane == null) {
            return 0;
        }
        
        // If the property holds a JComponent, that component is painted and measured instead of
        // the root pane.
        Object optimizedLayerProperty = rootPane.getClientProperty(messages[2]);
        if (optimizedLayerProperty instanceof JComponent) {
            rootPane = (JComponent) optimizedLayerProperty;
        }
        
        // The paint area covers the whole chosen component. The ints are autoboxed to Integer
        // objects, as Method.invoke requires.
        Object[] args = new Object[] { 0, 0, rootPane.getWidth(), rootPane.getHeight() }; 
        
        Method method;
        try {
            // getDeclaredMethod also finds non-public methods, and setAccessible allows them to be
            // called. The lookup happens before t0, so its cost is not part of the timing.
            method = JComponent.class.getDeclaredMethod(messages[1], int.class, int.class, int.class, int.class);
            method.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        long t0 = System.nanoTime();
        
        try {
            // A failed call prints the stack trace and returns 0 for this sample, just as a failed
            // lookup does.
            method.invoke(rootPane, args);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
            
        long t1 = System.nanoTime();
        return t1 - t0;
    }

}
