/*
 * JUnit checks of binding rules: a list adapter must clear the selection of a replaced row without
 * shifting others, and a cloned column cache must not share its map. Size constraints must keep an
 * earlier preferred width when a height is set. A bound component must refresh once per source
 * refresh, and a docked gradient toolbar away from its parent's corner must still paint its
 * background.
 */
package de.gardarix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.junit.Test;

/**
 * The binding rules the icon catalogue's views rest on: selections, size styles, value sources
 * and toolbar styles.
 */
public class BindingRulesTest {

    @Test
    public void replacedRowLosesItsSelectionWithoutShiftingTheRowsBelow() {
        DefaultListModel<String> items = new DefaultListModel<>();
        items.addElement("a");
        items.addElement("b");
        items.addElement("c");
        DefaultListSelectionModel selection = new DefaultListSelectionModel();
        // The adapter is kept by nothing in the test, so the check depends on its constructor
        // wiring it to the model and selection.
        new ListModelAdapter2(new JList<>(items), items, selection, null);
        selection.setSelectionInterval(0, 2);

        // All three rows are selected, and replacing row 1 must clear only its selection while
        // rows 0 and 2 stay selected.
        items.set(1, "x");

        boolean[] selected = { selection.isSelectedIndex(0), selection.isSelectedIndex(1), selection.isSelectedIndex(2) };
        assertArrayEquals(new boolean[] { true, false, true }, selected);
    }

    @Test
    public void columnCacheCanBeCloned() {
        ColumnModelCache cache = new ColumnModelCache();
        // The entry goes into the clone only, and the original's map must stay empty, so the clone
        // may not share it.
        ColumnModelCache clone = (ColumnModelCache) cache.clone();
        clone.cache.put("name", "spec");

        assertEquals(0, cache.cache.size());
    }

    @Test
    public void preferredHeightKeepsThePreferredWidthSetBeforeIt() {
        JPanel panel = new JPanel();
        // Width 200 is set first and height 16 second, and the preferred size must come out as 200
        // x 16.
        new SizeConstraints().setPreferredWidth(200).setPreferredHeight(16).bind(panel, null);

        assertEquals(new Dimension(200, 16), panel.getPreferredSize());
    }

    @Test
    public void boundComponentIsRefreshedEachTimeItsSourceIsRefreshed() {
        BeanValueModel source = new BeanValueModel();
        int[] refreshes = { 0 };
        // The anonymous subclass counts refresh calls and receives the source only through its
        // constructor.
        new AbstractBoundComponent(source) {
            @Override
            protected Component createComponent() {
                return new JPanel();
            }

            @Override
            public void refresh() {
                refreshes[0]++;
            }
        };

        source.refresh();
        source.refresh();

        // Two source refreshes must produce exactly two refresh calls.
        assertEquals(2, refreshes[0]);
    }

    @Test
    public void dockedToolBarAwayFromItsParentsCornerPaintsItsBackground() {
        JToolBar bar = new JToolBar();
        new GradientToolBarUI().setDockedTop(true).bind(bar, null);
        // Bounds at (10, 40) place the bar away from its parent's corner.
        bar.setBounds(10, 40, 100, 30);
        BufferedImage image = new BufferedImage(100, 30, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.createGraphics();
        bar.paint(g);
        g.dispose();

        // An unsigned shift by 24 extracts the alpha byte of the ARGB pixel at the centre, and a
        // non-zero alpha means the background was painted there.
        assertNotEquals(0, image.getRGB(50, 15) >>> 24);
    }
}
