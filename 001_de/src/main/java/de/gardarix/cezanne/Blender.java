/*
 * Contract for compositing a fading host's layers of a component view onto graphics.
 */
package de.gardarix.cezanne;

import java.awt.Graphics2D;

import javax.swing.JComponent;

public interface Blender {
    public abstract <T extends JComponent> boolean blend(Graphics2D graphics, ComponentView<T> view,
            FadingComponent<T> host, boolean opaque);
}
