/*
 * Keeps a scroll pane's outer border and viewport border matched to its view. install attaches an
 * observer built with this service, then styles the pane once with a null property name, and
 * uninstall detaches the observer. viewChanged replaces each border only if it is missing or a
 * UIResource. The new border comes from lookupBorder, which builds a context key from the view's
 * kind, a border part and the view's enabled or focus state. A found border is wrapped in
 * BackgroundViewportBorder, which fills the border insets with the view's background before
 * painting the wrapped border.
 */
package de.gardarix.visuslaf;

import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.ui.CezanneScrollPaneUI;
import de.gardarix.cezanne.swing.CezanneViewportBorder;
import de.gardarix.cezanne.swing.scrollpane.CezanneScrollPaneService;
import de.gardarix.cezanne.swing.scrollpane.CezanneScrollPaneViewObserver;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.LookAndFeel;
import javax.swing.border.Border;
import javax.swing.plaf.ScrollPaneUI;
import javax.swing.plaf.UIResource;
import javax.swing.text.JTextComponent;

@ReflectionTarget
public class DefaultScrollPaneService extends CezanneScrollPaneService {
  private static final long serialVersionUID = 1L;
  /**
   * Roles as used below: entry 0 is the opaque property name; entries 1 and 2 are the outer and
   * viewport border parts; entries 3 to 9 are property names that skip border work; entries 10,
   * 11, 12, 14 and 16 are view kinds; entry 17 is the key prefix; and entries 13, 15 and 18 are
   * the focused, disabled and normal suffixes.
   */
  private static final String[] DECRYPT = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
  /**
   * A single observer per service instance, attached to every pane this service is installed on.
   */
  protected CezanneScrollPaneViewObserver viewObserver = new CezanneScrollPaneViewObserver(this);

  // XOR-decodes an obfuscated string table entry
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      switch (index % 5) {
        case 0:
          key = 28;
          break;
        case 1:
          key = 108;
          break;
        case 2:
          key = 84;
          break;
        case 3:
          key = 90;
          break;
        default:
          key = 15;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }

  @Override
  public void install(CezanneScrollPaneUI ui) {
    viewObserver.attachTo(ui.getJComponent());
    // shouldRepaint(null) returns false here, so the full styling path runs at once for the
    // current view.
    viewChanged(ui.getJComponent(), null);
  }

  @Override
  public void uninstall(CezanneScrollPaneUI ui) {
    // Only detaches the observer; borders applied earlier stay on the pane.
    viewObserver.detachFrom(ui.getJComponent());
  }

  /**
   * Applies the looked-up viewport border and scroll pane border for the
   * current view.
   * {@inheritDoc}
   */
  @Override
  public void viewChanged(JScrollPane scrollPane, String propertyName) {
    if (scrollPane == null) {
      return;
    }
    // shouldRepaint returns false in this class, so this branch runs only in subclasses that
    // override it. There, the skipped properties trigger a repaint but no border update.
    if (shouldRepaint(propertyName)) {
      scrollPane.repaint();
      if (isSkippedProperty(propertyName)) {
        return;
      }
    }
    Component view = null;
    Border border = null;
    Border currentBorder = null;
    JViewport viewport = scrollPane.getViewport();
    if (viewport != null) {
      view = viewport.getView();
    }
    // LookAndFeel.installProperty leaves alone a value the client set explicitly. The viewport is
    // made non-opaque as well, so the transparent chooser does not get a painted viewport behind
    // it.
    if (view instanceof JFileChooser) {
      if (!view.isOpaque()) {
        LookAndFeel.installProperty(scrollPane, DECRYPT[0], Boolean.FALSE);
        if (viewport != null) {
          viewport.setOpaque(false);
        }
      }
    }
    currentBorder = scrollPane.getViewportBorder();
    // A null lookup result is still passed on, so a UIResource border is cleared when no context
    // entry matches.
    if (currentBorder == null || currentBorder instanceof UIResource) {
      border = createViewportBorder(scrollPane, viewport, view);
      applyViewportBorder(scrollPane, border);
    }
    currentBorder = scrollPane.getBorder();
    if (currentBorder == null || currentBorder instanceof UIResource) {
      border = createBorder(scrollPane, viewport, view);
      applyBorder(scrollPane, border);
    }
  }

  protected boolean isSkippedProperty(String propertyName) {
    // Calling equals on the constant handles a null propertyName by returning false.
    return DECRYPT[6].equals(propertyName) || DECRYPT[3].equals(propertyName) || DECRYPT[8].equals(propertyName) || DECRYPT[5].equals(propertyName) || DECRYPT[4].equals(propertyName) || DECRYPT[7].equals(propertyName) || DECRYPT[9].equals(propertyName);
  }

  protected boolean shouldRepaint(String propertyName) {
    // Hook for subclasses; see the branch in viewChanged.
    return false;
  }

  protected void applyViewportBorder(JScrollPane scrollPane, Border border) {
    // Skipping equal borders avoids a needless set and repaint. BackgroundViewportBorder's equals
    // requires the same class and super.equals, so a new wrapper can match the installed one.
    if (CezanneJavaUtil.equals(scrollPane.getViewportBorder(), border)) {
      return;
    }
    scrollPane.setViewportBorder(border);
    // Repaints only the viewport border area, not the whole pane.
    scrollPane.repaint(scrollPane.getViewportBorderBounds());
  }

  protected void applyBorder(JScrollPane scrollPane, Border border) {
    if (CezanneJavaUtil.equals(scrollPane.getBorder(), border)) {
      return;
    }
    scrollPane.setBorder(border);
    scrollPane.repaint(scrollPane.getBounds());
  }

  protected Border createViewportBorder(JScrollPane scrollPane, JViewport viewport, Component view) {
    // Same lookup as createBorder, except for the key part: entry 2 here, entry 1 for the outer
    // border.
    return lookupBorder(scrollPane, viewport, view, DECRYPT[2]);
  }

  protected Border createBorder(JScrollPane scrollPane, JViewport viewport, Component view) {
    return lookupBorder(scrollPane, viewport, view, DECRYPT[1]);
  }

  protected Border lookupBorder(JScrollPane scrollPane, JViewport viewport, Component view, String keyPart) {
    ScrollPaneUI paneUI = scrollPane.getUI();
    // Without a CezanneScrollPaneUI there is no context to look up in, so no border is produced; a
    // pane with no view gets none either.
    if (!(paneUI instanceof CezanneScrollPaneUI)) {
      return null;
    }
    CezanneScrollPaneUI ui = (CezanneScrollPaneUI) paneUI;
    if (view == null) {
      return null;
    }
    // Key = prefix + view kind + keyPart + state. Example: the viewport border of an enabled,
    // focused JTable uses entries 17, 16, 2 and 13. Text components and labels share one kind, and
    // any view not listed falls back to entry 14.
    StringBuilder sb = new StringBuilder(DECRYPT[17]);
    if (view instanceof JTextComponent || view instanceof JLabel) {
      sb.append(DECRYPT[10]);
    } else if (view instanceof JTable) {
      sb.append(DECRYPT[16]);
    } else if (view instanceof JList) {
      JList list = (JList) view;
      // Lists backed by a ComboBoxModel get no border at all.
      if (list.getModel() instanceof ComboBoxModel) {
        return null;
      }
      sb.append(DECRYPT[11]);
    } else if (view instanceof JTree) {
      sb.append(DECRYPT[12]);
    } else {
      sb.append(DECRYPT[14]);
    }
    sb.append("").append(keyPart).append("");
    // Disabled takes precedence, so a disabled view that owns focus still gets suffix 15.
    if (!view.isEnabled()) {
      sb.append(DECRYPT[15]);
    } else if (view.isFocusOwner()) {
      sb.append(DECRYPT[13]);
    } else {
      sb.append(DECRYPT[18]);
    }
    Border border = (Border) ui.getContext().get(sb.toString());
    if (border == null) {
      return null;
    }
    // Wrapped so the view's background is filled in under the looked-up border.
    return new BackgroundViewportBorder(border);
  }

  /**
   * Decorates a looked-up border by first painting the border insets in the background color of
   * whichever component shows through.
   */
  protected static class BackgroundViewportBorder extends CezanneViewportBorder {
    public BackgroundViewportBorder(Border border) {
      super(border);
    }

    @Override
    public void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height) {
      // The background goes first so the wrapped border draws on top of it.
      paintBackground(component, graphics, x, y, width, height);
      super.paintBorder(component, graphics, x, y, width, height);
    }

    protected void paintBackground(Component component, Graphics graphics, int x, int y, int width, int height) {
      if (component instanceof JScrollPane) {
        JScrollPane scrollPane = (JScrollPane) component;
        Color color = getBackgroundColor(scrollPane);
        if (color != null) {
          Insets insets = getBorderInsets(component);
          graphics.setColor(color);
          // The top and bottom strips span the full width, and the side strips fill only the
          // height between them, so no corner is filled twice. Example with 100x50 and all insets
          // 2 at the origin: (0,0,100,2), (0,48,100,2), (0,2,2,46), (98,2,2,46).
          graphics.fillRect(x, y, width, insets.top);
          graphics.fillRect(x, y + height - insets.bottom, width, insets.bottom);
          graphics.fillRect(x, y + insets.top, insets.left, height - insets.top - insets.bottom);
          graphics.fillRect(x + width - insets.right, y + insets.top, insets.right, height - insets.top - insets.bottom);
        }
      }
    }

    protected Color getBackgroundColor(JScrollPane scrollPane) {
      // The source is the first opaque one of view, viewport and pane. If none is opaque it
      // returns null and paintBackground fills nothing.
      Component source = null;
      JViewport viewport = scrollPane.getViewport();
      if (viewport != null) {
        Component view = viewport.getView();
        if (view != null && view.isOpaque()) {
          source = view;
        } else if (viewport.isOpaque()) {
          source = viewport;
        }
      }
      if (source == null && scrollPane.isOpaque()) {
        source = scrollPane;
      }
      if (source == null) {
        return null;
      }
      if (source instanceof JComponent) {
        CezanneUI cezanneUI = CezanneUtil.getCezanneUI((JComponent) source);
        if (cezanneUI != null) {
          // Components with a Cezanne UI supply the background from their refreshed context
          // instead of getBackground.
          return cezanneUI.getContext().refresh().getColor(ColorUsage.BACKGROUND);
        }
      }
      return source.getBackground();
    }

    @Override
    public int hashCode() {
      int result = super.hashCode();
      // Mixing the class into the hash keeps it consistent with the exact class check in equals.
      result = HashCodeUtil.hash(result, getClass());
      return result;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      if (!super.equals(o)) {
        return false;
      }
      return true;
    }
  }
}
