package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneUI;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * A Swing UI delegate that paints through its Cezanne context.
 *
 * @param <T> The type of the component.
 */
@CodeGroup("cezanne-core")
public interface ContextualUI<T extends JComponent> extends CezanneUI<T> {
}
