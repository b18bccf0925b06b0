/*
 * Helpers for window and hierarchy handling: deciding whether a component's window is excluded,
 * detecting parent changes in hierarchy events, finding the JRootPane a hierarchy change affects,
 * and building short identity strings for log messages. Name constants are kept scrambled and
 * restored by decode when the class initializes.
 */
package de.gardarix.cezanne.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.lang.reflect.Method;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class WindowUtil {

    //-------------------------------------------------------------------------------------------------

    protected static final String[] excludedNames = new String[] {
        decode(""),
        decode(""),
    };

    private static final String[] STRINGS = {
        decode(""),
        decode(""),
    };

    /**
     * Reverses the XOR scrambling of the string constants.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }
        int i = 0;
        while (i < chars.length) {
            int key;
            // Each character is XORed with one of five keys chosen by its position modulo 5.
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }
    
    //-------------------------------------------------------------------------------------------------
    // pmeth 

    public static boolean isExcludedWindow(Component component) {
        // A component with no window ancestor is never excluded.
        Window window = SwingUtilities.getWindowAncestor(component);
        if (window == null) {
            return false;
        }

        try {
            // A no-argument Window method named by a decoded constant is called by reflection, and
            // its result is compared as text. If the method is missing or the call fails, the
            // exception is swallowed and only the name check decides.
            Method method = Window.class.getMethod(STRINGS[1]);
            String result = String.valueOf(method.invoke(window));
            if (STRINGS[0].equals(result)) {
                return true;
            }
        }
        catch (Throwable ex) {
            // ignored, fall back to the name check
        }

        String name = window.getName();
        for (String excludedName : excludedNames) {
            if (excludedName.equals(name)) {
                return true;
            }
        }
        
        return false;
    }
    
    public static boolean isParentChanged(HierarchyEvent e) {
        // True only for HIERARCHY_CHANGED events whose change flags include the PARENT_CHANGED
        // bit.
        return (e.getID() == HierarchyEvent.HIERARCHY_CHANGED && 
                (e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0);
    }

    public static JRootPane findRootPane(HierarchyEvent receivedEvent) {
        Container oldParent = receivedEvent.getChangedParent(); 
        Component newParent = receivedEvent.getChanged();
        
        Component component = receivedEvent.getComponent();
        if (component == null) {
            return null;
        }
        // If the changed parent is still one of the component's ancestors, no root pane is
        // reported.
        for (Container parent = component.getParent(); 
                parent != null; 
                parent = parent.getParent()) 
        {
            if (oldParent == parent) {
                return null;
            }
        }
        
        if (newParent instanceof JRootPane) {
            return (JRootPane) newParent;
        }
        if (oldParent instanceof JRootPane) {
            return (JRootPane) oldParent;
        }
        
        // Trace back to RootPane
        if (oldParent == null) {
            return null;
        }
        // Climbs at most two levels above the changed parent. In the usual Swing layout a content
        // pane sits in the layered pane, which sits in the JRootPane, so a change at the content
        // pane is found on the second step.
        Container container = oldParent.getParent();
        if (container instanceof JRootPane) {
            return (JRootPane) container;
        }
        
        if (container == null) {
            return null;
        }
        
        container = container.getParent();
        if (container instanceof JRootPane) {
            return (JRootPane) container;
        }

        return null;
    }
    
    /**
     * Returns a string containing the class name and the identity hash code 
     * of the given argument. For components, the component name is included 
     * as well.
     */
    public static String describe(Object val) {
        if (val == null) {
            return null;
        }
        
        // A JButton named ok with identity hash 0x1a2b yields JButton#1A2B"ok"; an unnamed
        // component shows null between the quotes.
        StringBuilder sb = new StringBuilder(val.getClass().getSimpleName()); 
        sb.append('#');
        sb.append(Integer.toHexString(System.identityHashCode(val)).toUpperCase());
        
        if (val instanceof Component) {
            sb.append('"');
            sb.append(((Component) val).getName());
            sb.append('"');
        }
        
        return sb.toString();
    }

    
}
