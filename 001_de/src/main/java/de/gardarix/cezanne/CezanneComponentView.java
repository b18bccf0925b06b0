package de.gardarix.cezanne;

import javax.swing.JComponent;

/**
 * A UI delegate of the look and feel that renders its component with a style.
 */
public interface CezanneComponentView<T extends JComponent> extends ComponentView<T> {
}
