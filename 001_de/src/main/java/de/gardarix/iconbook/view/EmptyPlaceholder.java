/*
 * Empty package-private class that declares no fields or methods.
 */
package de.gardarix.iconbook.view;

class EmptyPlaceholder {
}
