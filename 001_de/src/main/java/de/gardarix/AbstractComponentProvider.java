/*
 * Builds a component in two abstract steps, creating a container and then populating it.
 * Separately, it caches an array of components that is produced on the first request.
 */
package de.gardarix;

import java.awt.Component;
import java.awt.Container;

public abstract class AbstractComponentProvider extends AbstractBoundComponent implements ContentProvider
{
protected Component cachedComponents[];

protected abstract Container createContainer();

protected abstract void populate(Container aParentComponent);

@Override
protected Component createComponent() {
	Container container = createContainer();
	populate(container);
	return container;
}

public Component[] getComponents() {
	// Built once and then reused. If a subclass returns null, the array is rebuilt on every call.
	if (cachedComponents == null)
		cachedComponents = createComponents();
	return cachedComponents;
}

protected abstract Component[] createComponents();

}
