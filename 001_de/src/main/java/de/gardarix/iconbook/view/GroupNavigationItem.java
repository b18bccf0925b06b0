package de.gardarix.iconbook.view;

/**
 * A navigation view that shows a group of icons; choosing it shows the
 * settings card.
 */
public interface GroupNavigationItem extends NavigationItem {
}
