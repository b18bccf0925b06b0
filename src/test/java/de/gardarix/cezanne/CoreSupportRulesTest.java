/*
 * JUnit checks of core support rules. An auto-hidden dockable frame registered on side 8 must
 * report WEST. revalidateUI must remove an attached UI whose context answers with another look and
 * feel instance. The default image cache must report its configured size and evict entries once a
 * smaller size is set.
 */
package de.gardarix.cezanne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.SlidingOverFrameContainer;
import com.jidesoft.swing.SidePaneGroup;
import com.jidesoft.swing.SidePaneItem;

import de.gardarix.cezanne.attached.AttachedUIBinder;
import de.gardarix.cezanne.attached.CezanneAttachedUI;
import de.gardarix.cezanne.cache.CezanneDefaultImageCache;
import de.gardarix.cezanne.jide.ui.CezanneJideDockableFrameAUI;
import de.gardarix.laf.textile.TextileLookAndFeel;

/**
 * Rules of core support classes: an auto-hidden dockable frame takes the direction of the side pane it
 * slides from, an attached UI whose look and feel no longer matches is released from the component, and
 * the default image cache keeps and honours its configured size.
 */
public class CoreSupportRulesTest {

    @Test
    public void autoHiddenFrameTakesTheDirectionOfItsSidePane() throws Exception {
        DefaultDockingManager manager = new DefaultDockingManager();
        DockableFrame frame = new DockableFrame("frame");
        // The manager is written straight into the frame's private dockingManager field through
        // reflection.
        Field dockingManager = DockableFrame.class.getDeclaredField("dockingManager");
        dockingManager.setAccessible(true);
        dockingManager.set(frame, manager);
        // Adding the frame to a SlidingOverFrameContainer gives it the sliding parent the delegate
        // checks for.
        new SlidingOverFrameContainer().add(frame);
        SidePaneGroup group = new SidePaneGroup();
        group.add(new SidePaneItem("frame", null, frame));
        // Only side 8 receives a side pane item for this frame, so the expected direction is WEST.
        manager.getAutoHideContainer(8).addGroup(group);
        // The instance initializer runs after the superclass constructor, so the flag and the
        // update act on a constructed delegate before the assertion.
        CezanneJideDockableFrameAUI ui = new CezanneJideDockableFrameAUI(frame) {
            {
                autoHidden = true;
                updateAutoHide();
            }
        };
        assertEquals(CezanneDirection.WEST, ui.getRegionDirection());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void attachedUIOfAnotherLookAndFeelIsNoLongerInstalled() throws Exception {
        TextileLookAndFeel lookAndFeel = new TextileLookAndFeel();
        // This proxy answers every context call with the look and feel instance.
        CezanneContext<JPanel> context = (CezanneContext<JPanel>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { CezanneContext.class }, (proxy, method, args) -> lookAndFeel);
        // The UI proxy returns the context for getContext, a label for toString and null for
        // everything else.
        CezanneAttachedUI<JPanel> ui = (CezanneAttachedUI<JPanel>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { CezanneAttachedUI.class },
                (proxy, method, args) -> method.getName().equals("getContext") ? context
                        : method.getName().equals("toString") ? "attached UI" : null);
        // the attached UI is handed out directly: under its (hidden, empty) client property key the
        // look and feel lookup of the component would read it as a look and feel
        AttachedUIBinder binder = new AttachedUIBinder() {
            @Override
            public <T extends JComponent> CezanneAttachedUI<T> getAttachedUI(T component) {
                return (CezanneAttachedUI<T>) ui;
            }
        };
        // The key field is static, so it is read with a null target. It and revalidateUI are
        // private and reached through reflection.
        Field key = AttachedUIBinder.class.getDeclaredField("installedUIKey");
        key.setAccessible(true);
        JPanel panel = new JPanel();
        panel.putClientProperty(key.get(null), ui);
        Method revalidate = AttachedUIBinder.class.getDeclaredMethod("revalidateUI", JComponent.class);
        revalidate.setAccessible(true);
        revalidate.invoke(binder, panel);
        // After revalidation the attached UI must be gone from the component.
        assertNull(panel.getClientProperty(key.get(null)));
    }

    @Test
    public void imageCacheReportsItsCapacity() {
        // The first constructor argument is the size that getSize must report.
        assertEquals(500, new CezanneDefaultImageCache(500, 0).getSize());
    }

    @Test
    public void imageCacheKeepsNoMoreThanTheSizeSetLater() {
        // Every image is mapped to 1, and the size is then lowered from 1000 to 1.
        CezanneDefaultImageCache cache = new CezanneDefaultImageCache(1000, 0, image -> 1L);
        cache.setSize(1);
        Image first = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Image second = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        cache.put("first", first);
        cache.put("second", second);
        // With room for one entry, putting the second image must evict the first.
        assertNull(cache.get("first"));
        assertEquals(second, cache.get("second"));
    }
}
