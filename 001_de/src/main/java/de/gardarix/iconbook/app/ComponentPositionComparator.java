/*
 * Orders Swing components in reading order, top to bottom by y and then left to right by x, so the
 * installer visits siblings row by row.
 */
package de.gardarix.iconbook.app;

import java.awt.Component;
import java.util.Comparator;

class ComponentPositionComparator implements Comparator<Component> {

  final LookAndFeelInstaller owner;

  ComponentPositionComparator(LookAndFeelInstaller owner) {
    this.owner = owner;
  }

  /* (non-Javadoc)
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  @Override
  public int compare(Component o1, Component o2) {
    // Equal y falls through to the x checks, and equal positions return 0.
    if (o1.getY() < o2.getY()) { return -1; }
    if (o1.getY() > o2.getY()) { return 1; }
    if (o1.getX() < o2.getX()) { return -1; }
    if (o1.getX() > o2.getX()) { return 1; }
    return 0;
  }

}
