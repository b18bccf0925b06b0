/*
 * Four tests that paint into small images or call painters and functions directly, then check the
 * pixels or arguments that result. The info node test uses a dynamic proxy for the context and
 * records where paintLayer is asked to paint. The scaled border tests paint a one-pixel red line
 * border and read single pixels to see where it was painted and how thick it is.
 */
package de.gardarix.cezanne;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import org.junit.Test;

import net.infonode.util.Direction;

import de.gardarix.cezanne.function.FloatFunction;
import de.gardarix.cezanne.infonode.InfoNodeComponentPainter;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.scaling.border.ScaledBorder;

/**
 * Rules of painting and functions: a float function commits an update without any implementation, the
 * directional info node painter paints at the given offset, and a scaled border is painted at its position and
 * at its component's scale.
 */
public class PaintAndFunctionRulesTest {

    @Test
    public void floatFunctionWithoutImplementationCommitsAnUpdate() {
        FloatFunction function = new FloatFunction();
        // Null arguments are passed on purpose; the function must still commit the update and then
        // act as identity, mapping 0.25 to exactly 0.25 with zero tolerance.
        function.setPropertyValue(null, null);
        assertEquals(0.25f, function.apply(0.25f), 0f);
    }

    @Test
    public void directionalInfoNodePainterPaintsAtTheGivenOffset() {
        Point painted = new Point();
        // The proxy stores the third and fourth arguments of paintLayer, and answers int-returning
        // methods with 0 because a null result for a primitive return type would make the proxy
        // call throw NullPointerException.
        CezanneContext<?> context = (CezanneContext<?>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { CezanneContext.class }, (proxy, method, args) -> {
                    if (method.getName().equals("paintLayer")) {
                        painted.setLocation((Integer) args[2], (Integer) args[3]);
                    }
                    return method.getReturnType() == int.class ? 0 : null;
                });
        // The painter is asked for the area at x 5, y 7, 20 wide and 10 tall, facing right; the
        // offset must reach paintLayer unchanged.
        new InfoNodeComponentPainter(context, PaintLayer.BACKGROUND).paint(new JPanel(),
                new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics(), 5, 7, 20, 10,
                Direction.RIGHT, false, false);
        assertEquals(new Point(5, 7), painted);
    }

    @Test
    public void scaledBorderIsPaintedAtItsPosition() {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // The border is painted at 10,10 with size 20 by 20 in a 40 by 40 transparent image, so a
        // red pixel at 10,10 shows that the top-left corner of the line moved with the given
        // position.
        new ScaledBorder(new LineBorder(Color.RED)).paintBorder(new JPanel(), g, 10, 10, 20, 20);
        g.dispose();
        assertEquals(Color.RED.getRGB(), image.getRGB(10, 10));
    }

    @Test
    public void scaledBorderIsPaintedAtTheComponentsScale() {
        JPanel panel = new JPanel();
        // Only the factor 2 is relied on here, and it is set on the panel that is then passed to
        // paintBorder.
        CezanneScaling.setLocalScale(panel, 2f, 0, false);
        BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        new ScaledBorder(new LineBorder(Color.RED)).paintBorder(panel, g, 0, 0, 20, 20);
        g.dispose();
        // At scale 1 the one-pixel line covers only row 0 and column 0, which would leave 1,1
        // transparent; at scale 2 the line is two pixels thick and 1,1 turns red.
        assertEquals(Color.RED.getRGB(), image.getRGB(1, 1));
    }
}
