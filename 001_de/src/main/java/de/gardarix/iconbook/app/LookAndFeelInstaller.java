/*
 * Switches the running application to a Textile look and feel in stages, as a Swing action.
 * install prepares the look and feel behind a temporary UIManager listener, edits the
 * look-and-feel defaults, and collects the frame's JComponents into a pending list in position
 * order. It then starts a Swing timer. Each tick calls processNext, which takes components from
 * the front of the list and hands them to visitComponent. When the list is empty, finish stops the
 * timer and sets the prepared look and feel on the UIManager.
 */
package de.gardarix.iconbook.app;

import de.gardarix.cezanne.LookAndFeelUIFactory;
import de.gardarix.iconbook.view.BasePanel;
import de.gardarix.iconbook.view.IconBookView;
import de.gardarix.laf.textile.TextileLookAndFeel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class LookAndFeelInstaller extends AbstractAction {

  private static final long serialVersionUID = 1L;

  protected IconBookView view;

  protected JFrame frame;

  protected Timer timer;

  /**
   * This list is created fresh by each install, filled depth-first by collectComponents and
   * drained from the front by processNext.
   */
  protected List<JComponent> pending;

  protected TextileLookAndFeel lookAndFeel;

  /**
   * Index 0 names a resource bundle added to the look-and-feel defaults, and index 1 names a
   * defaults key that install clears.
   */
  private static final String keys[] = {
    decode(""),
    decode(""),
  };

  public LookAndFeelInstaller(IconBookView view) {
    this.view = view;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed
   * (java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    install();
  }

  public void install() {
    boolean debug = Messages.debug;
    LookAndFeelUIFactory factory = new LookAndFeelUIFactory();

    view.setCrossPlatformLookAndFeel();

    JFrame.setDefaultLookAndFeelDecorated(true);

    LookAndFeelChangeListener listener = new LookAndFeelChangeListener(this, factory);
    UIManager.addPropertyChangeListener(listener);
    // The listener is attached only around this second call and the Textile initialization, so
    // property changes fired here reach the factory, while those from the first call do not.
    view.setCrossPlatformLookAndFeel();
    lookAndFeel = new TextileLookAndFeel();
    lookAndFeel.initialize();
    // The listener is removed at once so that later look-and-feel changes, including the one in
    // finish, do not run the factory again.
    UIManager.removePropertyChangeListener(listener);

    UIDefaults defaults = UIManager.getLookAndFeelDefaults();
    // UIDefaults.put with a null value removes the key rather than storing null.
    defaults.put(keys[1], null);
    defaults.addResourceBundle(keys[0]);

    frame = (JFrame) view.getFrame();
    pending = new ArrayList<JComponent>();
    collectComponents(frame);

    // The timer ticks every 100 ms after a 2 s start delay. Coalescing merges queued ticks, so a
    // backlog does not run processNext back to back.
    timer = new Timer(100, new TimerTickListener(this));
    timer.setInitialDelay(2000);
    timer.setRepeats(true);
    timer.setCoalesce(true);
    timer.start();

    if (debug) {
      BasePanel.counter++;
    }
  }

  /**
   * Adds root if it is a JComponent, then recurses into its children sorted by position. A JMenu
   * with a popup descends into that popup instead of its own menu components.
   */
  protected void collectComponents(Component root) {
    boolean debug = Messages.debug;
    if (root instanceof JComponent) {
      pending.add((JComponent) root);
    }
    List<? extends Component> children = null;
    if (root instanceof JMenu) {
      JPopupMenu menu = ((JMenu) root).getPopupMenu();
      if (menu != null) {
        collectComponents(menu);
        return;
      }
      // This line is reached only when getPopupMenu returned null.
      children = Arrays.asList(((JMenu) root).getMenuComponents());
    }
    else if (root instanceof Container) {
      children = Arrays.asList(((Container) root).getComponents());
    }
    if (children != null) {
      Collections.sort(children, new ComponentPositionComparator(this));
      for (Component child : children) {
        collectComponents(child);
        if (debug) {
          break;
        }
      }
    }
  }

  /**
   * This is a hook for subclasses and does nothing here, so in this class a tick only drains the
   * list.
   */
  protected void visitComponent(JComponent target) {
  }

  /**
   * On each tick, components that are not showing are visited one after another without waiting.
   * The first showing component is visited and ends the tick, and an empty list calls finish. For
   * example, with pending [hidden A, shown B, shown C], one tick visits A and B, the next visits
   * C, and the third finds the list empty.
   */
  protected void processNext() {
    boolean debug = Messages.debug;
    JComponent child = null;
    while (true) {
      if (child != null) {
        visitComponent(child);
        return;
      }
      if (pending.isEmpty()) {
        finish();
        return;
      }
      child = pending.remove(0);
      if (!child.isShowing()) {
        visitComponent(child);
        if (debug) {
          return;
        }
        child = null;
      }
    }
  }

  /**
   * The timer is stopped first so later ticks cannot call finish again. An unsupported look and
   * feel is only printed, and the timer stays stopped.
   */
  protected void finish() {
    timer.stop();
    try {
      UIManager.setLookAndFeel(lookAndFeel);
    } catch (UnsupportedLookAndFeelException e) {
      e.printStackTrace();
    }
  }

  // strings are stored XOR-scrambled with a five-value key
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // Index 0, 5, 10 and so on use the first case, and index 9 gives 9 % 5 = 4, which falls to
      // default.
      switch (i % 5) {
        case 0:
          key = 82;
          break;
        case 1:
          key = 108;
          break;
        case 2:
          key = 112;
          break;
        case 3:
          key = 102;
          break;
        default:
          key = 123;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
