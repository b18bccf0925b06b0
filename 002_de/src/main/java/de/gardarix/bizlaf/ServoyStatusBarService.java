/*
 * Restyles a status-bar panel whose component name equals keys[4] when its style is installed, and
 * reverts those changes on uninstall. afterInstallStyle saves each child's vertical alignment,
 * border and, for progress bars, preferred, minimum and maximum sizes as client properties under
 * entries of keys. It then inserts vertical separators between children and struts at the edges,
 * tagging each inserted filler with keys[3]. The first label gets a listener that replaces a black
 * foreground with a stored color. uninstall reads the same client properties to restore values,
 * removes tagged fillers and detaches that listener, so both methods depend on the same key
 * indices.
 */
package de.gardarix.bizlaf;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

@ReflectionTarget
public class ServoyStatusBarService extends BasePanelService {

  private static final long serialVersionUID = 1L;
  /**
   * Each index has one fixed role shared by install and uninstall: 7 border, 8 alignment, 1, 0 and
   * 2 preferred, minimum and maximum size, 3 filler tag, 5 label color, 6 listened property.
   */
  private final static String[] keys;

  static {
    String[] s = new String[9];

    s[0] = decode("");
    s[1] = decode("");
    s[2] = decode("");
    s[3] = decode("");
    s[4] = decode("");
    s[5] = decode("");
    s[6] = decode("");
    s[7] = decode("");
    s[8] = decode("");

    keys = s;
  }

  // XOR-decodes an embedded string with a rotating five-value mask
  private static String decode(String encoded) {
    char[] c = encoded.toCharArray();
    int len = c.length;
    int i = 0, mask;
    for (; i < len; i++) {
      switch (i % 5) {
      case 0:
        mask = 0x74;
        break;
      case 1:
        mask = 0x15;
        break;
      case 2:
        mask = 0x0b;
        break;
      case 3:
        mask = 0x33;
        break;
      default:
        mask = 0x73;
        break;
      }
      c[i] = (char) (c[i] ^ mask);
    }
    // Interning makes equal keys share one String instance.
    return new String(c).intern();
  }

  @Override
  public void afterInstallStyle(CezannePanelUI panelUI) {
    JPanel panel = (JPanel) panelUI.getJComponent();
    // Any other panel, including one with a null name, is left untouched.
    if (!keys[4].equals(panel.getName())) {
      return;
    }

    JLabel firstLabel = null;

    for (Component c : panel.getComponents()) {
      if (c instanceof JComponent) {
        JComponent jc = (JComponent) c;

        // remember alignment and border and set default ones
        jc.putClientProperty(keys[8], Float.valueOf(jc.getAlignmentY()));
        jc.setAlignmentY(JComponent.CENTER_ALIGNMENT);

        jc.putClientProperty(keys[7], jc.getBorder());
        jc.setBorder(null);

        // Only the first JLabel in component order is recorded.
        if (firstLabel == null && jc instanceof JLabel) {
          firstLabel = (JLabel) jc;
        }

        if (jc instanceof JProgressBar) {
          // compress size
          compressHeight(jc);
        }
      }
    }

    // Separators go between adjacent children: with n=3 the loop inserts at index 2, then at index
    // 1, giving c0 sep c1 sep c2. Counting down keeps the lower indices valid, and n of 0 or 1
    // adds none.
    int n = panel.getComponents().length;
    for (int i = n - 2; i >= 0; i--) {
      JSeparator sep = new JSeparator(SwingConstants.VERTICAL);
      sep.putClientProperty(keys[3], new Object());
      panel.add(sep, i + 1);
    }

    JComponent left = this.createStrut(6);
    left.putClientProperty(keys[3], new Object());
    panel.add(left, 0);

    JComponent s1 = this.createStrut(5);
    s1.putClientProperty(keys[3], new Object());
    // Placed just before the current last child, which is the original last component, and the
    // right strut is then appended after it.
    panel.add(s1, panel.getComponentCount() - 1);
    JComponent right = this.createStrut(6);
    right.putClientProperty(keys[3], new Object());
    panel.add(right);

    // The base color is captured only once, so a label that already carries keys[5] keeps its
    // first stored value across repeated installs.
    if (firstLabel != null && firstLabel.getClientProperty(keys[5]) == null) {
      // remember label base color
      CezanneUI cu = CezanneUtil.getCezanneUI(firstLabel);
      if (cu != null) {
        CezanneContext ctx = cu.getContext();
        if (ctx != null) {
          firstLabel.putClientProperty(keys[5], ctx.getColor(ColorUsage.FOREGROUND));
        }
      }
    }

    if (firstLabel != null) {
      firstLabel.addPropertyChangeListener(keys[6], new ForegroundRestoreListener(firstLabel));
    }

  }

  protected static class ForegroundRestoreListener implements PropertyChangeListener {

    /**
     * Set while this listener calls setForeground itself, so the change event fired by that call
     * is ignored instead of re-entering.
     */
    protected boolean updating;
    protected JLabel label;

    /**
     * Key under which the restore color is read from the label, built by its own XOR loop with a
     * different mask set.
     */
    private static final String colorKey;

    static {
      String s = "";
      char[] c = s.toCharArray();
      int len = c.length;
      int i = 0, mask;
      for (; i < len; i++) {
        switch (i % 5) {
        case 0:
          mask = 0x5d;
          break;
        case 1:
          mask = 0x1a;
          break;
        case 2:
          mask = 0x2c;
          break;
        case 3:
          mask = 0x4e;
          break;
        default:
          mask = 0x54;
          break;
        }
        c[i] = (char) (c[i] ^ mask);
      }
      colorKey = new String(c).intern();
    }

    public ForegroundRestoreListener(JLabel label) {
      this.label = label;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (updating) {
        return;
      }

      Color col = this.label.getForeground();
      // Only a black foreground is replaced; any other color is kept.
      if (Color.BLACK.equals(col)) {
        updating = true;
        this.label.setForeground((Color) this.label.getClientProperty(colorKey));
        updating = false;
      }
    }
  }

  protected JComponent createStrut(int size) {
    // Box.createHorizontalStrut returns a Box.Filler, which is a JComponent, so the cast holds and
    // client properties can be set on it.
    return (JComponent) Box.createHorizontalStrut(size);
  }

  @Override
  public void uninstall(CezannePanelUI panelUI) {
    JPanel panel = (JPanel) panelUI.getJComponent();

    // getComponents returns an array, so removing fillers inside this loop does not disturb the
    // iteration.
    for (Component c : panel.getComponents()) {
      if (c instanceof JComponent) {
        JComponent jc = (JComponent) c;
        // Only values saved at install are restored; components without them keep their current
        // settings.
        Border b = (Border) jc.getClientProperty(keys[7]);
        if (b != null) {
          jc.setBorder(b);
        }

        Float y = (Float) jc.getClientProperty(keys[8]);
        if (y != null) {
          jc.setAlignmentY(y.floatValue());
        }

        Dimension dim = (Dimension) jc.getClientProperty(keys[1]);
        if (dim != null) {
          jc.setPreferredSize(dim);
        }

        dim = (Dimension) jc.getClientProperty(keys[0]);
        if (dim != null) {
          jc.setMinimumSize(dim);
        }

        dim = (Dimension) jc.getClientProperty(keys[2]);
        if (dim != null) {
          jc.setMaximumSize(dim);
        }

        if (jc.getClientProperty(keys[3]) != null) {
          // filler
          panel.remove(jc);
        }
      }

      if (c instanceof JLabel) {
        JLabel label = (JLabel) c;

        // Only ForegroundRestoreListener instances are detached; other listeners for this property
        // stay registered.
        for (PropertyChangeListener pcl : label.getPropertyChangeListeners(keys[6])) {
          if (pcl instanceof ForegroundRestoreListener) {
            label.removePropertyChangeListener(pcl);
          }
        }
      }
    }
  }

  protected void compressHeight(JComponent comp) {
    // Each original size is saved before the height is forced to 10 with the width kept, so a
    // preferred 120x18 becomes 120x10 and uninstall can put 120x18 back.
    Dimension d = comp.getPreferredSize();
    comp.putClientProperty(keys[1], d);
    comp.setPreferredSize(new Dimension(d.width, 10));

    d = comp.getMinimumSize();
    comp.putClientProperty(keys[0], d);
    comp.setMinimumSize(new Dimension(d.width, 10));

    d = comp.getMaximumSize();
    comp.putClientProperty(keys[2], d);
    comp.setMaximumSize(new Dimension(d.width, 10));
  }

}
