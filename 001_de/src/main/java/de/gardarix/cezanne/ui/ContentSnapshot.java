package de.gardarix.cezanne.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.image.VolatileImage;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;

/**
 * This {@link JComponent JComponent} holds a 'snapshot' of the content pane. The 'snapshot'
 * {@link VolatileImage VolatileImage} is shown in the layered pane in place of the content pane.
 *
 * @see JRootPane#getContentPane()
 * @see JRootPane#setContentPane(Container)
 * @see JRootPane#getLayeredPane()
 * @see JRootPane#setLayeredPane(JLayeredPane)
 */
public class ContentSnapshot extends JComponent {
  /** Automagically generated serial UID. */
  private static final long serialVersionUID = 1L;

  /** The layer to use for the overlay. */
  protected static final Integer overlayLayer = new Integer(-1000);

  /** The snapshot, which is currently shown. */
  protected VolatileImage snapshot;


  /**
   * Constructor of {@link ContentSnapshot ContentSnapshot}.
   *
   * @param root The {@link JRootPane JRootPane} of the current window.
   */
  public ContentSnapshot(JRootPane root) {
    // Without a layered pane or a visible content pane no overlay is added and snapshot stays
    // null.
    JLayeredPane layeredPane = root.getLayeredPane();
    if(layeredPane == null) return;

    Container content = root.getContentPane();
    if(content == null) return;
    if(!content.isVisible()) return;

    // The background is read first, so both image and component use the content pane's color.
    Color background = content.getBackground();

    // Create an image of the current content pane.
    if((content.getWidth() > 0) && (content.getHeight() > 0)) {
      // A content pane of zero width or height gets no image, but the overlay is still added and
      // paints only the background.
      snapshot = createSnapshot(content);
      if(snapshot == null) return;

      Graphics g = snapshot.getGraphics();
      g.setColor(background);
      // The image is filled before painting, so areas the content leaves unpainted show the
      // background.
      g.fillRect(0, 0, snapshot.getWidth(null), snapshot.getHeight(null));
      try {
        content.paint(g);
      } catch(RuntimeException e) {
        e.printStackTrace();
        snapshot.flush();
        snapshot = null;
        return;
      } finally {
        // The graphics context is disposed on both the normal and the failure path.
        g.dispose();
      }
    }

    // Set up the display element.
    setOpaque(true);
    setBackground(background);

    // Add the snapshot to the overlay layer.
    layeredPane.add(this, overlayLayer);

    // If there is a special CEZANNE layout, we must notify it.
    LayoutManager layout = root.getLayout();
    // The content pane is moved far off-screen only when the Cezanne root layout can show the
    // snapshot in its place; with another layout both stay where they are.
    if(layout instanceof CezanneRootPaneLayout) {
      ((CezanneRootPaneLayout) layout).setContentComponent(this);

      // now move out of sight!
      content.setLocation(Short.MIN_VALUE, Short.MIN_VALUE);
    }

    // This revalidation makes the root pane lay out the added overlay.
    root.revalidate();
  }


  /**
   * Creates compatible VolatileImages.
   *
   * @param c The component to use as a template.
   * @return The compatible VolatileImage or null when not supported.
   */
  protected VolatileImage createSnapshot(Container c) {
    // This needs a graphics configuration, which a component usually has only once shown; a null
    // result stops the constructor.
    return c.getGraphicsConfiguration().createCompatibleVolatileImage(c.getWidth(), c.getHeight());
  }


  /**
   * Searches for and detaches CEZANNE snapshot overlays in the overlay layer.
   *
   * @param root The {@link JRootPane JRootPane} of the current window.
   * @see #overlayLayer
   */
  public static void removeOverlays(JRootPane root) {
    // When WindowContext.loopGuard is set on entry, only the first component in the layer is
    // handled.
    boolean abort = WindowContext.loopGuard;
    JLayeredPane layeredPane = root.getLayeredPane();

    // Only ContentSnapshot instances in the overlay layer are detached; other components there
    // stay.
    for(Component c: layeredPane.getComponentsInLayer(overlayLayer)) {
      if(c instanceof ContentSnapshot) ((ContentSnapshot) c).detach();

      if(abort) break;
    }
  }


  /**
   * Detaches this {@link ContentSnapshot ContentSnapshot} from the parent {@link JRootPane JRootPane}.
   * <p>
   * Removes itself from the overlay layer, notifies the root pane layout and releases the snapshot image.
   */
  protected void detach() {
    Container pp = getParent();
    // An overlay that is not inside a layered pane under a root pane is left untouched and keeps
    // its image.
    if(!(pp instanceof JLayeredPane)) return;

    JLayeredPane layeredPane = (JLayeredPane) pp;

    Container rp = pp.getParent();
    if(!(rp instanceof JRootPane)) return;

    JRootPane root = (JRootPane) rp;

    layeredPane.remove(this);

    LayoutManager layout = root.getLayout();
    if(layout instanceof CezanneRootPaneLayout) {
      ((CezanneRootPaneLayout) layout).clearContentComponent();
    }

    root.revalidate();
    // The image is released after the layout is cleared; paint after this draws only the
    // background.
    if(snapshot != null) {
      // don't need it anymore.
      snapshot.flush();
      snapshot = null;
    }
  }


  /**
   * Draws the snapshot current image.
   *
   * @param g The {@link Graphics Graphics} to draw upon.
   * @see JComponent#paint(Graphics)
   */
  public void paint(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    // A null image is allowed here and then nothing is drawn over the fill.
    g.drawImage(snapshot, 0, 0, null);
  }
}
