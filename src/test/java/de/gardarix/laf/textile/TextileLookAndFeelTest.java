/*
 * Installs TextileLookAndFeel through UIManager and checks which UI delegates components get, what
 * the look and feel answers to a method name, how high a table header is, and that the Cezanne
 * configurator gives back the shared PopupFactory. All Swing work runs in
 * SwingUtilities.invokeAndWait on the event dispatch thread. Results go out through a small Object
 * array and are asserted afterwards on the test thread. Checked exceptions from setLookAndFeel are
 * rethrown as IllegalStateException, which invokeAndWait reports as an InvocationTargetException,
 * so the test fails. The After method sets Metal back so each test starts from the same look and
 * feel.
 */
package de.gardarix.laf.textile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Test;

import de.gardarix.cezanne.CezanneSwingConfigurator;
import de.gardarix.cezanne.FieldPair;
import de.gardarix.cezanne.util.Position2;

/** A host installs the look and feel through UIManager; the components then get its delegates. */
public class TextileLookAndFeelTest {

    @After
    public void restore() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                UIManager.setLookAndFeel(new MetalLookAndFeel());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void installedLookAndFeelGivesItsDelegates() throws Exception {
        Object[] result = new Object[4];
        SwingUtilities.invokeAndWait(() -> {
            try {
                TextileLookAndFeel laf = new TextileLookAndFeel();
                UIManager.setLookAndFeel(laf);
                // Autoboxing turns true into the cached Boolean.TRUE, which is why it is later
                // compared with assertSame.
                result[0] = UIManager.getLookAndFeel() == laf;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Only components created after the install get the new delegates; the class names are
            // compared as strings, so the test needs no Cezanne UI class on its imports.
            result[1] = uiOf(new JButton("b"));
            result[2] = uiOf(new JComboBox<String>());
            result[3] = uiOf(new JTree());
        });
        assertSame(Boolean.TRUE, result[0]);
        assertEquals("de.gardarix.cezanne.swing.CezanneButtonUI", result[1]);
        assertEquals("de.gardarix.cezanne.ui.CezanneComboBoxUI", result[2]);
        assertEquals("de.gardarix.cezanne.swing.CezanneTreeUI", result[3]);
    }

    @Test
    public void remoteMethodIsAnsweredThroughTheDefaults() throws Exception {
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                UIManager.setLookAndFeel(new TextileLookAndFeel());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The look and feel is installed first, so the call is answered by it; the result is
            // read as a Number, so any boxed numeric type passes, and it must be exactly 1.0.
            result[0] = new LafUtils().putLookAndFeelDefault("getGlobalScale");
        });
        assertEquals(1.0f, ((Number) result[0]).floatValue(), 0.0f);
    }

    @Test
    public void tablePaintsWithTheResolvedStyle() throws Exception {
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                UIManager.setLookAndFeel(new TextileLookAndFeel());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            JTable table = new JTable(new Object[][] { { "a", "b" } }, new Object[] { "x", "y" });
            // The table needs a size before paint; painting into an offscreen image runs the
            // delegate's paint code without showing a window, and the test fails if that throws.
            table.setSize(200, 50);
            BufferedImage image = new BufferedImage(200, 50, BufferedImage.TYPE_INT_RGB);
            table.paint(image.getGraphics());
            result[0] = uiOf(table);
        });
        assertEquals("de.gardarix.cezanne.ui.CezanneTableUI", result[0]);
    }

    @Test
    public void headerIsAsHighAsTheDefaultRendererWhenTheFirstColumnHasALowerRenderer() throws Exception {
        Object[] result = new Object[3];
        SwingUtilities.invokeAndWait(() -> {
            try {
                UIManager.setLookAndFeel(new TextileLookAndFeel());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            JTable table = new JTable(new Object[][] { { "a", "b" } }, new Object[] { "x", "y" });
            JLabel low = new JLabel("x");
            low.setPreferredSize(new Dimension(20, 2));
            // The renderer ignores its arguments and always returns the label that asks for a
            // height of only 2 pixels.
            table.getColumnModel().getColumn(0).setHeaderRenderer((t, value, selected, focused, row, column) -> low);
            JTableHeader header = table.getTableHeader();
            result[0] = uiOf(header);
            result[1] = header.getPreferredSize().height;
            // This is the height the default renderer wants for column 1's header value, with row
            // -1 standing for the header row; the header's preferred height must equal it,
            // although column 0's renderer asks for less.
            result[2] = header.getDefaultRenderer().getTableCellRendererComponent(table, "y", false, false, -1, 1)
                    .getPreferredSize().height;
        });
        assertEquals("de.gardarix.cezanne.ui.CezanneTableHeaderUI", result[0]);
        assertEquals(result[2], result[1]);
    }

    @Test
    public void uninstalledConfiguratorGivesBackThePopupFactoryItReplaced() throws Exception {
        Object[] result = new Object[3];
        SwingUtilities.invokeAndWait(() -> {
            // The setting names are hidden, so each setting reads the one key ""; "" switches it on.
            UIDefaults settings = new UIDefaults(new Object[] { "", "" });
            TextileLookAndFeel laf = new TextileLookAndFeel() {
                @Override
                public UIDefaults getDefaults() {
                    return settings;
                }
            };
            // The shared PopupFactory is global, so reading it before install, after install and
            // after uninstall shows that install replaced it and that uninstall restored the very
            // same object.
            result[0] = PopupFactory.getSharedInstance();
            CezanneSwingConfigurator configurator = new CezanneSwingConfigurator();
            configurator.install(laf);
            result[1] = PopupFactory.getSharedInstance();
            configurator.uninstall();
            result[2] = PopupFactory.getSharedInstance();
        });
        assertNotSame(result[0], result[1]);
        assertSame(result[0], result[2]);
    }

    @Test
    public void themePairsAreEqualWhenBothFieldsAre() {
        Position2 first = new Position2(1);
        Position2 second = new Position2(2);

        assertEquals(new FieldPair(first, second), new FieldPair(first, second));
        // Equality compares both fields by position, so the same two positions in swapped order
        // give an unequal pair.
        assertNotEquals(new FieldPair(first, second), new FieldPair(second, first));
    }

    /**
     * Its callers run it on the event dispatch thread; it returns the class name of the
     * component's current delegate.
     */
    private static String uiOf(JComponent c) {
        return c.getUI().getClass().getName();
    }
}
