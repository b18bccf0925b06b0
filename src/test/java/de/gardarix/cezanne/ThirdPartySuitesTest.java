/*
 * Installs the Textile look and feel, then JIDE's extension, and builds JIDE and NetBeans
 * components inside a shown frame. It collects the class name of each component's UI delegate and
 * of the tab displayers inside the two NetBeans containers. The frame is painted into an image,
 * and the test compares the collected names and the JIDE theme painter against the project's
 * delegate classes. All Swing work runs on the event thread; restore disposes every frame and
 * reinstalls Metal afterwards.
 */
package de.gardarix.cezanne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Test;
import org.netbeans.swing.tabcontrol.DefaultTabDataModel;
import org.netbeans.swing.tabcontrol.TabData;
import org.netbeans.swing.tabcontrol.TabDisplayer;
import org.netbeans.swing.tabcontrol.TabbedContainer;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideTabbedPane;

import de.gardarix.cezanne.jide.CezanneJideThemePainter;
import de.gardarix.laf.textile.TextileLookAndFeel;

/**
 * The suites of other libraries join the look and feel through its extensions: a host installs the look and
 * feel, then JIDE's extension, and shows the suites' components, which get and paint through the project's
 * delegates.
 */
public class ThirdPartySuitesTest {

    @After
    public void restore() throws Exception {
        // Runs on the event thread, and it also closes any frame a failed test left open.
        SwingUtilities.invokeAndWait(() -> {
            for (java.awt.Frame frame : java.awt.Frame.getFrames()) {
                frame.dispose();
            }
            try {
                // Reinstalling Metal keeps the Textile look and feel and its JIDE defaults from
                // leaking into later tests.
                UIManager.setLookAndFeel(new MetalLookAndFeel());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void hostShowsJideAndNetBeansComponentsThroughTheProjectsDelegates() throws Exception {
        List<String> uis = new ArrayList<>();
        // The one-slot array carries the painter out of the lambda for the assertion made after
        // invokeAndWait returns.
        Object[] painter = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                UIManager.setLookAndFeel(new TextileLookAndFeel());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The extension is installed after the look and feel is set, and Theme.painter is read
            // only after that.
            LookAndFeelFactory.installJideExtension();
            painter[0] = UIDefaultsLookup.get("Theme.painter");

            JideTabbedPane jideTabs = new JideTabbedPane();
            jideTabs.addTab("One", new JLabel("one"));
            jideTabs.addTab("Two", new JLabel("two"));
            TabbedContainer editor = new TabbedContainer(new DefaultTabDataModel(new TabData[] {
                    new TabData(new JLabel("a"), null, "A", "a"), new TabData(new JLabel("b"), null, "B", "b") }),
                    TabbedContainer.TYPE_EDITOR);
            TabbedContainer view = new TabbedContainer(new DefaultTabDataModel(new TabData[] {
                    new TabData(new JLabel("v"), null, "View", "v") }), TabbedContainer.TYPE_VIEW);
            JPanel panel = new JPanel(new GridLayout(0, 2));
            // The order of this array, followed by the editor's displayers and then the view's,
            // fixes the order of the expected class names: two buttons, JIDE tabs, then the two
            // containers.
            for (JComponent c : new JComponent[] { new JideButton("Button"), new JideSplitButton("Split"), jideTabs,
                    editor, view }) {
                panel.add(c);
                uis.add(uiOf(c));
            }
            for (TabbedContainer container : new TabbedContainer[] { editor, view }) {
                // Each TabbedContainer holds its tab strip as a child TabDisplayer component, and
                // that child gets its own delegate.
                for (Component c : container.getComponents()) {
                    if (c instanceof TabDisplayer) {
                        uis.add(uiOf((JComponent) c));
                    }
                }
            }
            JFrame frame = new JFrame("host");
            frame.setContentPane(panel);
            frame.setSize(600, 300);
            // Showing, validating and painting the frame drives layout and painting through the
            // delegates; an exception thrown there propagates from invokeAndWait and fails the
            // test.
            frame.setVisible(true);
            frame.validate();
            BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
            panel.paint(image.getGraphics());
        });
        // Seven names: three JIDE delegates, the container delegate once for each NetBeans
        // container, then the editor and view displayer delegates.
        assertEquals(List.of("de.gardarix.cezanne.jide.ui.CezanneJideButtonUI",
                "de.gardarix.cezanne.jide.ui.CezanneJideSplitButtonUI",
                "de.gardarix.cezanne.jide.ui.CezanneJideTabbedPaneUI",
                "de.gardarix.cezanne.netbeans.ui.CezanneNetBeansTabbedContainerUI",
                "de.gardarix.cezanne.netbeans.ui.CezanneNetBeansTabbedContainerUI",
                "de.gardarix.cezanne.netbeans.ui.CezanneNetBeansEditorTabDisplayerUI",
                "de.gardarix.cezanne.netbeans.ui.CezanneNetBeansViewTabDisplayerUI"), uis);
        // The message prints the actual painter, or null, if the check fails.
        assertTrue(String.valueOf(painter[0]), painter[0] instanceof CezanneJideThemePainter);
    }

    private static String uiOf(JComponent c) {
        return c.getUI().getClass().getName();
    }
}
