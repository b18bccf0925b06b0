package de.gardarix.cezanne;

import de.gardarix.cezanne.swing.popupmenu.CezanneScrollablePopupMenuLayout;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.LayoutManager;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener on the menu selection manager which passes the selected element of each popup menu on the selected path to
 * the popup menu's scrollable layout.
 */
@CodeGroup("cezanne-core")
public class PopupScrollListener implements ChangeListener {
  /** Installs this change listener with the current MenuSelectionManager.defaultManager(), replacing earlier ones. */
  public static void install() {
    uninstall();

    MenuSelectionManager.defaultManager().addChangeListener(new PopupScrollListener());
  }

  /** Uninstalls this change listener off the current MenuSelectionManager.defaultManager(). */
  public static void uninstall() {
    MenuSelectionManager defMngr = MenuSelectionManager.defaultManager();
    ChangeListener[] listeners = defMngr.getChangeListeners();

    for (ChangeListener listener : listeners) {
      if (listener.getClass() == PopupScrollListener.class) {
        defMngr.removeChangeListener(listener);
      }
    }
  }

  /**
   * State changed hook of the menu selection manager. This implementation visits the selected path and ensures
   * {@link CezanneScrollablePopupMenuLayout#ensureVisible(java.awt.Component)} is called for every popup menu having
   * such a layout manager.
   */
  @Override
  public void stateChanged(ChangeEvent inEvent) {
    if (!(inEvent.getSource() instanceof MenuSelectionManager)) {
      return;
    }

    MenuSelectionManager defaultManager = (MenuSelectionManager) inEvent.getSource();
    MenuElement[] old = defaultManager.getSelectedPath();

    if (old == null) {
      return;
    }

    // skip the last path element.
    for (int i = 0; i < old.length - 1; i++) {
      if (old[i] instanceof JPopupMenu) {
        LayoutManager layoutManager = ((JPopupMenu) old[i]).getLayout();

        // layout manager must be a scrollable pop-up menu manager.
        if (layoutManager instanceof CezanneScrollablePopupMenuLayout) {
          ((CezanneScrollablePopupMenuLayout) layoutManager).ensureVisible(old[i + 1].getComponent());
        }
      }
    }
  }
}
