/*
 * Serializable painter that configures a popup menu, paints the menu and its items, and measures
 * each item's size.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.ui.CezannePopupMenuUI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.JPopupMenu;

public interface PopupPainter extends Serializable {
    void configure(JPopupMenu menu);
    void paintMenu(CezannePopupMenuUI ui, Graphics g);
    void paintItem(MenuItemComponent<?> component, Graphics g);
    Dimension measureItem(MenuItemComponent<?> component);
}
