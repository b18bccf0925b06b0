package unnamed;

import de.gardarix.ComponentProvider;

/**
 * Marks a component provider that serves as a dialog's button bar.
 */
public interface ButtonBar extends ComponentProvider {
}
