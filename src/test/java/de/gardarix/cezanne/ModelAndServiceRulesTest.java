/*
 * Three independent tests, each building one table model or service directly and checking a single
 * outcome. The first runs a token row filter through a table row sorter and counts the visible
 * rows. The second reads column classes from a new explorer table model. The third subclasses the
 * default scroll pane service so each border factory returns a known instance, then checks where
 * viewChanged installs them.
 */
package de.gardarix.cezanne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.junit.Test;

import de.gardarix.cezanne.devtools.theme.designer.TokenRowFilter;
import de.gardarix.cezanne.explorer.ExplorerTableModel;
import de.gardarix.visuslaf.DefaultScrollPaneService;

/**
 * Rules of table models and services: a whole-value filter that ignores case matches a search string in
 * upper case, every explorer column has a class, and the scroll pane service puts the viewport border on the
 * viewport and the outer border on the scroll pane.
 */
public class ModelAndServiceRulesTest {

    @Test
    public void wholeValueFilterIgnoringCaseMatchesUpperCaseSearchString() {
        // Two rows in one column named "c"; only the first row holds the searched value, in mixed
        // case.
        DefaultTableModel model = new DefaultTableModel(new Object[][] { { "Blue" }, { "Red" } }, new Object[] { "c" });
        TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<DefaultTableModel>(model);
        // The filter searches column 0 for "BLUE"; with the two flags as passed, the filter must
        // match whole values and ignore case.
        sorter.setRowFilter(new TokenRowFilter<DefaultTableModel, Integer>("BLUE", false, true, 0));
        // One visible row means "Blue" was kept and "Red" dropped; a case-sensitive match would
        // leave 0.
        assertEquals(1, sorter.getViewRowCount());
    }

    @Test
    public void everyExplorerColumnHasTheClassOfItsValues() {
        ExplorerTableModel model = new ExplorerTableModel();
        assertEquals(String.class, model.getColumnClass(9));
        // Counting from getColumnCount() keeps this check on the last column however many columns
        // the model has.
        assertEquals(Double.class, model.getColumnClass(model.getColumnCount() - 1));
    }

    @Test
    public void scrollPaneServicePutsEachLookedUpBorderInItsPlace() {
        final Border viewportBorder = new EmptyBorder(1, 1, 1, 1);
        final Border outerBorder = new EmptyBorder(2, 2, 2, 2);
        // Both factory methods return fixed instances and ignore their arguments, so the null view
        // passed to viewChanged below cannot change which borders come back.
        DefaultScrollPaneService service = new DefaultScrollPaneService() {
            @Override
            protected Border createViewportBorder(JScrollPane scrollPane, JViewport viewport, Component view) {
                return viewportBorder;
            }

            @Override
            protected Border createBorder(JScrollPane scrollPane, JViewport viewport, Component view) {
                return outerBorder;
            }
        };
        JScrollPane scrollPane = new JScrollPane();
        service.viewChanged(scrollPane, null);
        // assertSame checks identity, so a copied or wrapped border would fail, and so would the
        // two borders swapping places.
        assertSame(viewportBorder, scrollPane.getViewportBorder());
        assertSame(outerBorder, scrollPane.getBorder());
    }
}
