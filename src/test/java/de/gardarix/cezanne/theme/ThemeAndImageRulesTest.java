package de.gardarix.cezanne.theme;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ColorUIResource;

import org.junit.Test;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.RegionUI;
import de.gardarix.cezanne.image.CezanneImageFilterHSB;
import de.gardarix.cezanne.jide.CezanneJideThemePainter;
import de.gardarix.cezanne.servoy.ui.CezanneServoyPanelUI;

/**
 * Rules of theme images and theme painting: a hue shift wraps around the color circle, a theme-painter
 * background of a region UI leaves no stale bounds behind, and the Servoy panel keeps a background the
 * application set while a look-and-feel background takes the style's color.
 */
public class ThemeAndImageRulesTest {

    /** A context whose colors are red, which is not opaque and whose other calls do nothing. */
    @SuppressWarnings("unchecked")
    private static <T extends JComponent> CezanneContext<T> redContext() {
        Object[] self = new Object[1];
        self[0] = Proxy.newProxyInstance(ThemeAndImageRulesTest.class.getClassLoader(),
                new Class<?>[] { CezanneContext.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getColor":
                            return Color.RED;
                        case "isOpaque":
                        case "updateStyle":
                            return Boolean.FALSE;
                        case "refresh":
                            return self[0];
                        default:
                            return null;
                    }
                });
        return (CezanneContext<T>) self[0];
    }

    @Test
    public void hueShiftPastTheCircleEndWrapsAround() {
        CezanneImageFilterHSB.HsbFilter filter = new CezanneImageFilterHSB.HsbFilter(0.5f, 1f, 1f);
        // blue (hue 2/3) shifted by one half is yellow (hue 1/6)
        assertEquals(0xFFFFFF00, filter.filterRGB(0, 0, 0xFF0000FF));
        // green (hue 1/3) shifted back by one half is magenta (hue 5/6)
        filter = new CezanneImageFilterHSB.HsbFilter(-0.5f, 1f, 1f);
        assertEquals(0xFFFF00FF, filter.filterRGB(0, 0, 0xFF00FF00));
    }

    @Test
    public void regionBackgroundLeavesNoOverrideBoundsBehind() {
        CezanneContext<JPanel> ctx = redContext();
        RegionUI<Object, JPanel> region = new RegionUI<Object, JPanel>(null, null) {
            {
                this.context = ctx;
            }
        };
        region.setRegionBounds(0, 0, 5, 5);
        region.setOverrideRegionState(0);
        BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        new CezanneJideThemePainter(null, null) {
            {
                paintRegionBackground(region, image.getGraphics(), new Rectangle(1, 2, 3, 4), false, 0);
            }
        };
        assertEquals(new Rectangle(0, 0, 5, 5), region.getRegionBounds());
    }

    @Test
    public void servoyPanelKeepsAnExplicitBackgroundAndStylesTheDefaultOne() {
        class PanelUI extends CezanneServoyPanelUI {
            final JPanel panel;

            PanelUI(JPanel panel) {
                this.panel = panel;
            }

            @Override
            public JPanel getJComponent() {
                return panel;
            }

            @SuppressWarnings("rawtypes")
            @Override
            public CezanneContext getContext() {
                return redContext();
            }

            void style() {
                updateBorderAndBackground();
            }
        }
        JPanel explicit = new JPanel();
        explicit.setBackground(Color.GREEN);
        new PanelUI(explicit).style();
        assertEquals(Color.GREEN, explicit.getBackground());

        JPanel defaulted = new JPanel();
        defaulted.setBackground(new ColorUIResource(Color.GRAY));
        new PanelUI(defaulted).style();
        assertEquals(Color.RED, defaulted.getBackground());
    }
}
