package de.gardarix.iconbook.view;

/**
 * A view that can be chosen in the navigation of the main window.
 */
public interface NavigationItem {
}
