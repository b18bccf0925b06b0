/*
 * Binds a Swing component to an object and exposes a Describable descriptor.
 */
package de.gardarix;

import javax.swing.JComponent;

public interface ComponentBinding {
    Describable getDescriptor();
    void bind(JComponent component, Object object);
}
