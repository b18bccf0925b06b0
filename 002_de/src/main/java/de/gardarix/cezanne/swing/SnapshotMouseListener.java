package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.rootpane.RootPaneLayout;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.VolatileImage;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;

/**
 * Extends {@link CezanneWindowMouseListener} to allow selective screen capture
 * in dynamic layout disabled state.
 */
@CodeGroup("cezanne-core")
public class SnapshotMouseListener extends CezanneWindowMouseListener {

    protected boolean snapshotShown;

    protected boolean snapshotEnabled = true;

    public SnapshotMouseListener(CezanneRootPaneUI paneUI) {
        super(paneUI);
    }

    /**
     * Shows snapshot if needed.
     */
    @Override
    protected void resizeWindow(MouseEvent e) {
        if (!snapshotShown) {
            showSnapshot();
            snapshotShown = true;
        }
        super.resizeWindow(e);
    }

    /*
     * @see
     * javax.swing.event.MouseInputListener#mouseReleased(MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (snapshotShown) {
            hideSnapshot();
            snapshotShown = false;
        }
        super.mouseReleased(e);
    }

    /**
     * Shows a screen shot of the application insets of the component to hide
     * real content during resize.
     */
    protected void showSnapshot() {
        if (!snapshotEnabled) {
            return;
        }

        // Do not capture if dynamic layout is enabled

        if (Toolkit.getDefaultToolkit().isDynamicLayoutActive()) {
            return;
        }

        // Do not capture if root pane is not properly initialized (not present
        // or layered pane not arranged)

        JRootPane rootPane = getRootPane();
        if (rootPane == null) {
            return;
        }
        JLayeredPane layeredPane = rootPane.getLayeredPane();
        if (layeredPane == null) {
            return;
        }

        if (layeredPane.getWidth() <= 0 || layeredPane.getHeight() <= 0) {
            return;
        }

        new Snapshot(rootPane);
    }

    /**
     * Hides the snapshot shown by {@link #showSnapshot()}.
     */
    protected void hideSnapshot() {
        if (!snapshotEnabled) {
            return;
        }

        // Do not hide if root pane is not properly initialized (not present
        // or layered pane not arranged)

        JRootPane rootPane = getRootPane();
        if (rootPane == null) {
            return;
        }
        JLayeredPane layeredPane = rootPane.getLayeredPane();
        if (layeredPane == null) {
            return;
        }

        Snapshot.removeSnapshots(rootPane);
    }

    /**
     * Represents a component that shows a screen photo.
     *
     * @see SnapshotMouseListener#showSnapshot()
     */
    protected static class Snapshot extends JComponent {

        private static final long serialVersionUID = 1L;

        /**
         * Layer of snapshot, below the default layer.
         */
        protected static final Integer SNAPSHOT_LAYER = new Integer(-1000);

        /**
         * Captured snapshot image.
         */
        protected VolatileImage image;

        /**
         * Creates new snapshot component with given root pane related sizes.
         */
        public Snapshot(JRootPane rootPane) {
            JLayeredPane layeredPane = rootPane.getLayeredPane();
            if (layeredPane == null) {
                return;
            }

            Container contentPane = rootPane.getContentPane();
            if (contentPane == null || !contentPane.isVisible()) {
                return;
            }

            Color background = contentPane.getBackground();

            if (contentPane.getWidth() > 0 && contentPane.getHeight() > 0) {

                // Take snapshot

                image = createSnapshotImage(contentPane);
                if (image == null) {
                    return;
                }

                Graphics g = image.getGraphics();
                g.setColor(background);
                g.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
                try {
                    contentPane.paint(g);
                }
                catch (RuntimeException e) {
                    e.printStackTrace();
                    image.flush();
                    image = null;
                    return;
                }
                finally {
                    g.dispose();
                }
            }

            // Show image

            setOpaque(true);
            setBackground(background);
            layeredPane.add(this, SNAPSHOT_LAYER);

            // Setup root pane layout

            LayoutManager rootPaneLayout = rootPane.getLayout();
            if (rootPaneLayout instanceof RootPaneLayout) {
                RootPaneLayout cezanneLayout = (RootPaneLayout) rootPaneLayout;
                cezanneLayout.setSnapshotComponent(this);

                // Move the content pane out of the visible area
                contentPane.setLocation(-32768, -32768);
            }

            rootPane.revalidate();
        }

        /**
         * Creates {@link VolatileImage} image for capture.
         */
        protected VolatileImage createSnapshotImage(Container component) {
            return component.getGraphicsConfiguration()
                            .createCompatibleVolatileImage(component.getWidth(), component.getHeight());
        }

        /**
         * Removes all snapshots that are created for given root pane.
         */
        public static void removeSnapshots(JRootPane rootPane) {
            JLayeredPane layeredPane = rootPane.getLayeredPane();
            for (Component component : layeredPane.getComponentsInLayer(SNAPSHOT_LAYER)) {
                if (component instanceof Snapshot) {
                    Snapshot snapshot = (Snapshot) component;
                    snapshot.removeFromParent();
                }
                if (DebugFlags.enabled) {
                    break;
                }
            }
        }

        /**
         * Removes this snapshot component from parent layered pane.
         */
        protected void removeFromParent() {
            Container container = getParent();
            if (!(container instanceof JLayeredPane)) {
                return;
            }
            JLayeredPane layeredPane = (JLayeredPane) container;
            container = container.getParent();
            if (!(container instanceof JRootPane)) {
                return;
            }
            JRootPane rootPane = (JRootPane) container;
            layeredPane.remove(this);

            // Restore root pane layout

            LayoutManager rootPaneLayout = rootPane.getLayout();
            if (rootPaneLayout instanceof RootPaneLayout) {
                RootPaneLayout cezanneLayout = (RootPaneLayout) rootPaneLayout;
                cezanneLayout.removeSnapshotComponent();
            }

            rootPane.revalidate();

            // Free resources for image

            if (image != null) {
                image.flush();
                image = null;
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see javax.swing.JComponent#paint(java.awt.Graphics)
         */
        @Override
        public void paint(Graphics g) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(image, 0, 0, null);
        }

    }
}
