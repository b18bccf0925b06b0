package de.gardarix.cezanne;

import static org.junit.Assert.assertEquals;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Test;
import org.netbeans.swing.tabcontrol.TabbedContainer;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideTabbedPane;

import de.gardarix.laf.textile.TextileLookAndFeel;

/**
 * The suites of other libraries join the look and feel through its extensions: once the look and
 * feel is installed, the suite's components get the project's delegates.
 */
public class ThirdPartySuitesTest {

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
    public void jideComponentsGetTheJideExtensionsDelegates() throws Exception {
        String[] result = new String[2];
        SwingUtilities.invokeAndWait(() -> {
            install();
            result[0] = uiOf(new JideButton("b"));
            result[1] = uiOf(new JideTabbedPane());
        });
        assertEquals("de.gardarix.cezanne.jide.ui.CezanneJideButtonUI", result[0]);
        assertEquals("de.gardarix.cezanne.jide.ui.CezanneJideTabbedPaneUI", result[1]);
    }

    @Test
    public void netBeansTabbedContainerGetsTheNetBeansExtensionsDelegate() throws Exception {
        String[] result = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            install();
            result[0] = new TabbedContainer(TabbedContainer.TYPE_EDITOR).getUI().getClass().getName();
        });
        assertEquals("de.gardarix.cezanne.netbeans.ui.CezanneNetBeansTabbedContainerUI", result[0]);
    }

    private static void install() {
        try {
            UIManager.setLookAndFeel(new TextileLookAndFeel());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String uiOf(JComponent c) {
        return c.getUI().getClass().getName();
    }
}
