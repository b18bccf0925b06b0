/*
 * Tracks the components inside a JScrollPane so that their changes can be reported to a
 * CezanneScrollPaneListenerAdapter. installScrollPane adds a property listener to the pane and
 * then descends to the viewport, which gets a container listener, and to the viewport's view,
 * which gets focus and property listeners. uninstallScrollPane removes the same listeners along
 * the same path. The four listener objects are created once per tracker and receive it as owner,
 * so they can call back into installViewport, uninstallViewport and forwardToScrollPane.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.property.Property;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class CezanneScrollPaneTracker implements Serializable {

    private static final long serialVersionUID = 1L;

    protected CezanneScrollPaneListenerAdapter paneUi;

    protected CezanneScrollPanePropertyListener propertyListener;

    protected CezanneContainerListener containerListener;

    protected CezanneComponentFocusListener focusListener;

    protected PropertyForwarder componentListener;

    public CezanneScrollPaneTracker(CezanneScrollPaneListenerAdapter pane) {
        int flag = CezanneScrollPaneTracker.traceCount;
        paneUi = pane;
        propertyListener = new CezanneScrollPanePropertyListener(this);
        containerListener = new CezanneContainerListener(this);
        focusListener = new CezanneComponentFocusListener(this);
        componentListener = new PropertyForwarder(this);
        if (flag != 0) {
            Property.evalCount++;
        }
    }

    /**
     * Null is ignored. AWT keeps duplicate listeners, so each install should be matched by exactly
     * one uninstall.
     */
    public void installScrollPane(JScrollPane sp) {
        if (sp == null) {
            return;
        }
        sp.addPropertyChangeListener(propertyListener);
        installViewport(sp.getViewport());
    }

    public void uninstallScrollPane(JScrollPane sp) {
        if (sp == null) {
            return;
        }
        sp.removePropertyChangeListener(propertyListener);
        uninstallViewport(sp.getViewport());
    }

    /**
     * Also called by CezanneScrollPanePropertyListener when the pane's viewport is replaced.
     */
    protected void installViewport(JViewport vp) {
        if (vp == null) {
            return;
        }
        vp.addContainerListener(containerListener);
        installComponent(vp.getView());
    }

    protected void uninstallViewport(JViewport vp) {
        if (vp == null) {
            return;
        }
        vp.removeContainerListener(containerListener);
        uninstallComponent(vp.getView());
    }

    protected void installComponent(Component c) {
        if (c == null) {
            return;
        }
        c.addFocusListener(focusListener);
        c.addPropertyChangeListener(componentListener);
    }

    protected void uninstallComponent(Component c) {
        if (c == null) {
            return;
        }
        c.removeFocusListener(focusListener);
        c.removePropertyChangeListener(componentListener);
    }

    /**
     * Resolves the scroll pane from the event source and hands it to the adapter; nothing happens
     * when no pane is found.
     */
    protected void forwardToScrollPane(Object source, int maxSearch, String propName) {
        forwardToUi(findScrollPane(source, maxSearch), propName);
    }

    /**
     * Walks up maxSearch parents and then returns the object reached only if it is a JScrollPane.
     * For example, with maxSearch 2, a view inside a viewport inside a scroll pane yields the
     * pane; with maxSearch 0, the source itself must be the pane. A non-component met on the way
     * ends the search with null.
     */
    protected JScrollPane findScrollPane(Object source, int maxSearch) {
        int flag = CezanneScrollPaneTracker.traceCount;
        boolean found;
        while (true) {
            if (maxSearch > 0) {
                found = source instanceof Component;
                if (flag != 0) {
                    break;
                }
                if (!found) {
                    return null;
                }
                source = ((Component) source).getParent();
                maxSearch--;
                if (flag == 0) {
                    continue;
                }
            }
            found = source instanceof JScrollPane;
            break;
        }
        if (!found) {
            return null;
        }
        return (JScrollPane) source;
    }

    protected void forwardToUi(JScrollPane sp, String propName) {
        if (sp == null) {
            return;
        }
        paneUi.onPropertyChanged(sp, propName);
    }

    public static int traceCount;
}
