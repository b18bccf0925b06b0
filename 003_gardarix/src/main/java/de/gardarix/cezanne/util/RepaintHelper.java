package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Repaints the menu components whose selection changed, as reported by the default {@link MenuSelectionManager}.
 */
@CodeGroup("cezanne-util")
public class RepaintHelper implements ChangeListener {

    protected static RepaintHelper instance;

    protected MenuElement[] lastPath;

    
    public static void install() {
        if (instance == null) {
            instance = new RepaintHelper();
            MenuSelectionManager.defaultManager().addChangeListener(instance);
        }
    }

    public static void uninstall() {
        if (instance != null) {
            MenuSelectionManager.defaultManager().removeChangeListener(instance);
            instance = null;
        }
    }

    /**
     * Repaints a menu after a rollover change: the menu itself and, if installed, the area behind it.
     *
     * @param menu the menu
     */
    public static void repaint(JMenu menu) {
        menu.repaint();
        repaintMenu(menu);
    }

    public static void repaintMenu(JMenu menu) {
        if (instance != null) {
            instance.repaintPath(menu);
        }
    }

    @Override
    public void stateChanged(ChangeEvent ev) {
        MenuSelectionManager manager = (MenuSelectionManager) ev.getSource();
        MenuElement[] newPath = manager.getSelectedPath();

        int diffIndex = 0;
        if (lastPath != null && newPath != null) {
            int len = Math.min(lastPath.length, newPath.length);
            
            while (diffIndex < len && lastPath[diffIndex] == newPath[diffIndex]) {
                diffIndex++;
            }
        }

        repaintElements(lastPath, diffIndex);
        repaintElements(newPath, diffIndex);
        lastPath = newPath;
    }

    /**
     * Calls {@link #repaintPath(java.awt.Component)} for all elements.
     *
     * @param elements the elements to repaint.
     * @param from beginn position.
     */
    protected void repaintElements(MenuElement[] elements, int from) {
        if (elements == null) {
            return;
        }

        for (int i = from; i < elements.length; i++) {
            MenuElement element = elements[i];

            if (element != null) {
                Component value = element.getComponent();
                if (value != null) {
                    repaintPath(value);
                }
            }
        }
    }

    /**
     * Repaints the area of the component in the parent of its popup menu or menu bar. This is only done, if an
     * opaque menu item or popup menu lies on the path up to there.
     *
     * @param component the component to start the repaint at.
     */
    protected void repaintPath(Component component) {
        if (component == null) {
            return;
        }

        int startX = 0;
        int startY = 0;
        boolean needed = false;

        Component target = component;

        while (target != null) {
            if (!needed && (target instanceof JMenuItem || target instanceof JPopupMenu) && target.isOpaque()) {
                needed = true;
            }

            if (target instanceof JPopupMenu) {
                startX += target.getX();
                startY += target.getY();
                target = target.getParent();
                break;
            }
            if (target instanceof JMenuBar) {
                break;
            }
            startX += target.getX();
            startY += target.getY();
            target = target.getParent();
        }

        if (needed && target != null) {
            startX += target.getX();
            startY += target.getY();
            target.getParent().repaint(startX, startY, component.getWidth(), component.getHeight());
        }
    }
}
