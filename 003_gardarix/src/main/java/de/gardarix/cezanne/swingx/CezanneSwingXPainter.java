/*
 * Supplies a SwingX Painter, marked as a UIResource, whose paint method draws nothing, so a
 * component given it gets no painting from it.
 */
package de.gardarix.cezanne.swingx;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

import org.jdesktop.swingx.painter.Painter;

@ReflectionTarget
@CodeGroup("cezanne-swingx")
public class CezanneSwingXPainter implements Painter<JComponent>, UIResource {

    @Override
    public void paint(Graphics2D g, JComponent component, int width, int height) {

    }
}
