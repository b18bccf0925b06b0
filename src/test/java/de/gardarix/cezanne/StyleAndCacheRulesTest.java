/*
 * Six tests that each reach one internal rule of the style and cache classes, often through
 * reflection on private fields and methods. contextOf builds a proxy context that answers only
 * getComponent and getScaling, which stands in for an installed UI. One test installs a Metal look
 * and feel with altered defaults, so the @After method puts a plain Metal look and feel back on
 * the event thread after every test. The Cache subclass opens the weighted cache's protected
 * members, so entries can be put and read back and the total weight checked.
 */
package de.gardarix.cezanne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Test;

import de.gardarix.cezanne.cache.WeightedCache;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.swing.CezanneTextFieldUI;
import de.gardarix.cezanne.util.FontSize;

/**
 * Rules of the style qualifier, the object pair, the relative polygon, the text element's highlights, the
 * weighted cache and the text field's maximum size: a qualifier value set at run time matches the same text,
 * pairs of equal elements are equal, a point added after a shape was
 * taken is in the next shape, highlights of turned text are filled inside the text's bounds, a cleared
 * reference of a replaced entry leaves the newer entry alone, and an embedded button does not make the
 * maximum width overflow.
 */
public class StyleAndCacheRulesTest {

    @After
    public void restore() throws Exception {
        // Installing the look and feel on the event thread matches how the highlight test changed
        // it, and keeps its altered defaults away from later tests.
        SwingUtilities.invokeAndWait(() -> setLookAndFeel(new MetalLookAndFeel()));
    }

    @Test
    public void textFieldMaximumWidthStaysTheLargestWithAnEmbeddedButton() throws Exception {
        JTextField field = new JTextField();
        // The sub-component is added before the UI looks at the field, so adjustForSubComponents
        // has something of its own width to add.
        field.add(new CezanneSubComponent("button", (Action) null));
        CezanneTextFieldUI ui = new CezanneTextFieldUI();
        // The UI is never installed, so its private context is set by reflection to a proxy whose
        // component is this field.
        Field context = CezanneTextFieldUI.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(ui, contextOf(field, null));
        Method adjust = CezanneTextFieldUI.class.getDeclaredMethod("adjustForSubComponents", Dimension.class);
        adjust.setAccessible(true);
        // Starting at Integer.MAX_VALUE means adding any positive button width would wrap, for
        // example MAX_VALUE plus 10 gives -2147483639; the width must stay at MAX_VALUE instead.
        Dimension maximum = new Dimension(Integer.MAX_VALUE, 20);
        adjust.invoke(ui, maximum);
        assertEquals(Integer.MAX_VALUE, maximum.width);
    }

    @Test
    public void pairsOfEqualElementsAreEqual() {
        // The elements are built separately each time, so equality has to come from comparing the
        // elements, and a different second element (2 against 3) has to break it.
        ObjectPair pair = new ObjectPair(FontSize.of(1), FontSize.of(2));
        assertEquals(pair, new ObjectPair(FontSize.of(1), FontSize.of(2)));
        assertNotEquals(pair, new ObjectPair(FontSize.of(1), FontSize.of(3)));
    }

    @Test
    public void pointAddedAfterAShapeIsInTheNextShape() {
        // The scaling is 2 in both arguments, so a point at font size 5 is expected at pixel 10.
        CezanneScaling doubled = new CezanneScaling(null, 2f, 2f) {
        };
        CezanneContext<?> context = contextOf(null, doubled);
        RelativePolygon polygon = new RelativePolygon(RegionBase.PositionMode.ABSOLUTE);
        polygon.addPoint(FontSize.of(1), FontSize.of(1));
        polygon.addPoint(FontSize.of(5), FontSize.of(1));
        // This first shape is thrown away; it exists so that the point added next must still show
        // up in the shape taken afterwards.
        polygon.toShape(context, new Rectangle(0, 0, 100, 100));
        polygon.addPoint(FontSize.of(5), FontSize.of(5));
        Polygon shape = (Polygon) polygon.toShape(context, new Rectangle(0, 0, 100, 100));
        // Three points means the late point was counted, and 10,10 is its 5,5 at scale 2.
        assertEquals(3, shape.npoints);
        assertEquals(10, shape.xpoints[2]);
        assertEquals(10, shape.ypoints[2]);
    }

    @Test
    public void qualifierValueBuiltAtRunTimeMatchesTheSameText() {
        StyleQualifier qualifier = new StyleQualifier(new String[8]);
        // The value is built with a StringBuilder so it is a different String instance from the
        // literal in the query; matching must compare text, not identity.
        qualifier.setValue(0, 0, new StringBuilder("but").append("ton").toString());
        // The query sets only the first of the eight slots and leaves the other seven null.
        StyleQualifier query = new StyleQualifier(new String[] { "button", null, null, null, null, null, null, null });
        assertTrue(qualifier.matches(null, query));
    }

    @Test
    public void highlightOfTurnedTextIsFilled() throws Exception {
        // The keys of the pattern and the color are hidden (both read ""), so the defaults answer each by its type.
        SwingUtilities.invokeAndWait(() -> setLookAndFeel(new MetalLookAndFeel() {
            private static final long serialVersionUID = 1L;

            @Override
            public UIDefaults getDefaults() {
                // The defaults answer one key with a pattern for the letter b and another with
                // red; every other key comes from the Metal defaults copied in by putAll below.
                UIDefaults defaults = new UIDefaults() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public Object get(Object key) {
                        return "".equals(key) ? Pattern.compile("b") : super.get(key);
                    }

                    @Override
                    public Color getColor(Object key) {
                        return "".equals(key) ? Color.RED : super.getColor(key);
                    }
                };
                defaults.putAll(super.getDefaults());
                return defaults;
            }
        }));
        // Quarter, half and three-quarter turns, each painted into a fresh black image so only the
        // highlight can make a pixel red.
        for (double rotation : new double[] { Math.PI / 2.0, Math.PI, 3.0 * Math.PI / 2 }) {
            BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
            // The bounds are filled in inside the event-thread lambda, which cannot assign a local
            // variable, so a mutable Rectangle carries them out.
            Rectangle bounds = new Rectangle();
            SwingUtilities.invokeAndWait(() -> {
                JLabel label = new JLabel("abc");
                TextElement text = new TextElement(new CezanneGraphicsUtils());
                text.setFontMetrics(contextOf(label, null), rotation, label.getFontMetrics(label.getFont()));
                text.addText("abc", "abc", 30, 16);
                text.setLocation(20, 20);
                // The bounds are copied after setLocation and before computeOrigin, so they are
                // the element's placed bounds.
                bounds.setBounds(text.getBounds());
                text.computeOrigin();
                Graphics g = image.getGraphics();
                text.paintHighlights(g);
                g.dispose();
            });
            // Every red pixel must lie inside the recorded bounds, and at least one must exist, so
            // painting nothing does not pass.
            int red = 0;
            for (int x = 0; x < 100; x++) {
                for (int y = 0; y < 100; y++) {
                    if (image.getRGB(x, y) == Color.RED.getRGB()) {
                        assertTrue(rotation + ": " + x + "," + y, bounds.contains(x, y));
                        red++;
                    }
                }
            }
            assertTrue(rotation + ": highlight pixels " + red, red > 0);
        }
    }

    @Test
    public void clearedReferenceOfAReplacedEntryLeavesTheNewerEntry() throws Exception {
        Cache cache = new Cache();
        Object first = new Object();
        Object second = new Object();
        Object other = new Object();
        cache.put("key", first);
        // The entry object for "key" is kept before it is replaced, so the reference the test
        // clears belongs to the older entry.
        Object replaced = cache.entry("key");
        cache.put("key", second);
        // Enqueueing the private reference of the replaced entry acts as if its value had been
        // collected, without waiting for the garbage collector.
        Field ref = replaced.getClass().getDeclaredField("ref");
        ref.setAccessible(true);
        ((java.lang.ref.Reference<?>) ref.get(replaced)).enqueue();
        cache.put("other", other); // polls the cleared reference
        // The newer value must survive the cleanup of the old reference, and the total of 2.0 is
        // what the test expects for the two live entries, "key" and "other".
        assertSame(second, cache.value("key"));
        assertEquals(2.0, cache.total(), 0.0);
    }

    /** A weighted cache that lets the test put entries and read them back. */
    static class Cache extends WeightedCache<String, Object> {
        /**
         * Every entry is put in weight slot 0, and total reads totalWeights[0], the same slot.
         */
        Cache() {
            super("test");
        }

        void put(String key, Object value) {
            putEntry(0, key, value);
        }

        Object entry(String key) {
            return lruMap.get(key);
        }

        Object value(String key) {
            CacheEntry<String, Object> entry = lruMap.get(key);
            return entry == null ? null : entry.getValue2();
        }

        double total() {
            return totalWeights[0];
        }
    }

    /**
     * Every method other than the two getters answers null, so only calls with object return types
     * can be made on this context.
     */
    private static CezanneContext<?> contextOf(JComponent component, CezanneScaling scaling) {
        return (CezanneContext<?>) Proxy.newProxyInstance(StyleAndCacheRulesTest.class.getClassLoader(),
                new Class<?>[] { CezanneContext.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getComponent":
                        return component;
                    case "getScaling":
                        return scaling;
                    default:
                        return null;
                    }
                });
    }

    /**
     * The checked exception is wrapped so the method can be called from lambdas passed to
     * invokeAndWait.
     */
    private static void setLookAndFeel(MetalLookAndFeel laf) {
        try {
            UIManager.setLookAndFeel(laf);
        } catch (UnsupportedLookAndFeelException e) {
            throw new IllegalStateException(e);
        }
    }
}
