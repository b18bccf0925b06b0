/*
 * Seven tests, each on one delegate of the look and feel, building the delegate and setting its
 * protected fields directly instead of installing it, except where installation itself is under
 * test. Tests that change the look and feel run on the event thread through invokeAndWait and pass
 * their results out through arrays, because lambdas cannot assign local variables; the @After
 * method then puts Metal back. Reflection reaches a private constructor of the tree drop location
 * and a private style field of the component renderer.
 */
package de.gardarix.cezanne.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

import de.gardarix.cezanne.AbstractComponentRenderer;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.painter.BoxPaintConfig;
import de.gardarix.cezanne.painter.ColorPainter;
import de.gardarix.laf.textile.TextileLookAndFeel;

/**
 * Rules of the look and feel's delegates: the color painter, the file table mouse proxy, the tab search
 * of the tabbed pane, the tool tip text placement, the drop line of the tree, the split pane's child
 * regions (the left one bound like the right one) and the editor pane's display-properties flag, set
 * again when its delegate is installed again.
 */
public class DelegateRulesTest {

    @After
    public void restore() throws Exception {
        SwingUtilities.invokeAndWait(() -> setLookAndFeel(new MetalLookAndFeel()));
    }

    @Test
    public void colorPainterFillsWithTheConfiguredBackground() {
        // The proxy answers every style call with blue, so red can only come from the
        // configuration's background.
        ComponentStyle2<?> style = (ComponentStyle2<?>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ComponentStyle2.class }, (proxy, method, args) -> Color.BLUE);
        BoxPaintConfig config = new BoxPaintConfig();
        config.setBackgroundColor(Color.RED);
        Color[] fill = new Color[1];
        // The instance initializer of the anonymous subclass is the way to call the protected
        // computeColor.
        new ColorPainter(config) {
            {
                fill[0] = computeColor(style);
            }
        };
        assertEquals(Color.RED, fill[0]);
    }

    @Test
    public void clickInTheFirstColumnOfALowerRowMovesToTheCellStart() {
        JTable table = new JTable(new Object[][] { { "a", "1" }, { "b", "2" }, { "c", "3" } },
                new Object[] { "name", "size" });
        int[] x = new int[1];
        MouseListener recorder = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                x[0] = e.getX();
            }
        };
        // The press lands 2 pixels below the top of the third row, in its first column.
        int y = table.getCellRect(2, 0, false).y + 2;
        // The proxy passes the press on to the recorder, and the test expects the recorder to see
        // x 1 instead of the original 30.
        new CezanneMouseListenerProxy(null, new MouseListener[] { recorder }).mousePressed(
                new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 30, y, 1, false, MouseEvent.BUTTON1));
        assertEquals(1, x[0]);
    }

    @Test
    public void pointInTheGapAfterAMiddleTabFindsTheNextTab() {
        CezanneTabbedPaneUI ui = new CezanneTabbedPaneUI();
        ui.tabbedPane = new JTabbedPane();
        for (int i = 0; i < 4; i++) {
            ui.tabbedPane.addTab("t" + i, new JLabel());
            ui.tabRects = Arrays.copyOf(ui.tabRects, i + 1);
            // The tab rectangles are 50 wide at steps of 60, so the tabs cover x 0 to 49, 60 to
            // 109, 120 to 169 and 180 to 229, with gaps in between.
            ui.tabRects[i] = new Rectangle(i * 60, 0, 50, 20);
        }
        // x 115 lies in the gap after tab 1, and the expected answer is the tab after the gap,
        // index 2.
        assertEquals(2, ui.findTabAt(115, 5));
    }

    @Test
    public void rightToLeftTipDrawsItsTextBesideTheAcceleratorText() throws Exception {
        boolean[] same = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            setLookAndFeel(new TextileLookAndFeel());
            // Overriding ToolTipUI in the look and feel defaults makes createToolTip use the
            // Cezanne tool tip delegate.
            UIManager.getLookAndFeelDefaults().put("ToolTipUI", CezanneToolTipUI.class.getName());
            BufferedImage text = paintRightToLeftTip("WWWW", null);
            // The blank tip is sized like the text tip, so both images can be compared pixel for
            // pixel.
            BufferedImage blank = paintRightToLeftTip(" ", new Dimension(text.getWidth(), text.getHeight()));
            // Only the right half is compared; identical pixels there would mean no text was drawn
            // right of the accelerator.
            int from = text.getWidth() / 2;
            same[0] = Arrays.equals(text.getRGB(from, 0, text.getWidth() - from, text.getHeight(), null, 0, text.getWidth()),
                    blank.getRGB(from, 0, text.getWidth() - from, text.getHeight(), null, 0, text.getWidth()));
        });
        assertFalse("no text right of the accelerator", same[0]);
    }

    private static BufferedImage paintRightToLeftTip(String text, Dimension size) {
        JButton button = new JButton("b");
        // The binding gives the button a keystroke, which the assertion message calls its
        // accelerator.
        button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5,
                InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), "f5");
        JToolTip tip = button.createToolTip();
        tip.setTipText(text);
        tip.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        // A null size means the tip is given its own preferred size.
        tip.setSize(size != null ? size : tip.getPreferredSize());
        BufferedImage image = new BufferedImage(tip.getWidth(), tip.getHeight(), BufferedImage.TYPE_INT_RGB);
        tip.paint(image.getGraphics());
        return image;
    }

    @Test
    public void dropBelowTheLastChildOfAnInnerNodeGivesALineUnderIt() throws Exception {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        DefaultMutableTreeNode inner = new DefaultMutableTreeNode("inner");
        DefaultMutableTreeNode last = new DefaultMutableTreeNode("last");
        root.add(inner);
        inner.add(new DefaultMutableTreeNode("first"));
        inner.add(last);
        JTree tree = new JTree(root);
        TreePath innerPath = new TreePath(inner.getPath());
        tree.expandPath(innerPath);
        // The DropLocation constructor is not public, so reflection is used to build one.
        Constructor<JTree.DropLocation> drop = JTree.DropLocation.class.getDeclaredConstructor(Point.class,
                TreePath.class, int.class);
        drop.setAccessible(true);
        // Child index 2 under a node with two children points after its last child.
        JTree.DropLocation belowLast = drop.newInstance(new Point(), innerPath, 2);

        Rectangle line = new CezanneTreeUI() {
            Rectangle lineFor(JTree t, JTree.DropLocation loc) {
                // tree and treeModel are the protected fields that getDropLocationBounds needs,
                // set here instead of through installUI.
                tree = t;
                treeModel = t.getModel();
                return getDropLocationBounds(loc);
            }
        }.lineFor(tree, belowLast);

        Rectangle lastRow = tree.getPathBounds(new TreePath(last.getPath()));
        // The line's top must sit on the bottom pixel row of the last child's row.
        assertEquals(lastRow.y + lastRow.height - 1, line.y);
    }

    @Test
    public void installedSplitPaneBindsLeftChildLikeRightChild() throws Exception {
        Object[] styles = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            setLookAndFeel(new MetalLookAndFeel());
            JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(), new JPanel());
            // The pane is created under Metal and Textile is set before the new UI, so setUI binds
            // a pane made under another look and feel.
            setLookAndFeel(new TextileLookAndFeel());
            CezanneSplitPaneUI ui = new CezanneSplitPaneUI();
            split.setUI(ui);
            try {
                Field style = AbstractComponentRenderer.class.getDeclaredField("style");
                style.setAccessible(true);
                // Both dividers must have a style after setUI; the left one is checked last in the
                // assertions below.
                styles[0] = style.get(ui.leftDivider);
                styles[1] = style.get(ui.rightDivider);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        assertNotNull("right child style", styles[1]);
        assertNotNull("left child style", styles[0]);
    }

    @Test
    public void editorPaneSetsDisplayPropertiesFlagAgainAfterUpdateUI() throws Exception {
        Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            setLookAndFeel(new TextileLookAndFeel());
            JEditorPane pane = new JEditorPane();
            // Any property that turns from TRUE to FALSE during updateUI is recorded as the flag
            // the old delegate reset on uninstall.
            pane.addPropertyChangeListener(e -> {
                if (Boolean.TRUE.equals(e.getOldValue()) && Boolean.FALSE.equals(e.getNewValue())) {
                    result[0] = e.getPropertyName();
                }
            });
            pane.updateUI();
            // After the new delegate is installed, the same property must read TRUE again.
            result[1] = result[0] == null ? null : pane.getClientProperty(result[0]);
        });
        assertNotNull("flag reset on uninstall", result[0]);
        assertEquals(Boolean.TRUE, result[1]);
    }

    /**
     * All exceptions are wrapped so the helper can be called from lambdas.
     */
    private static void setLookAndFeel(LookAndFeel laf) {
        try {
            UIManager.setLookAndFeel(laf);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
