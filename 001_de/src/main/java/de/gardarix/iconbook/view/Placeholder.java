/*
 * Empty type with no members; ModelTextConverter accepts an instance as a constructor argument.
 */
package de.gardarix.iconbook.view;

class Placeholder {
}
