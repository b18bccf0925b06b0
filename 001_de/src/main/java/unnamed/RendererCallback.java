/*
 * Callback applied first to a cell's information object and later to its rendered component.
 */
package unnamed;

import java.awt.Component;

public interface RendererCallback {
	void apply(EditableCellInfo info);
	void apply(Component component);
}
