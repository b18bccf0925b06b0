package de.gardarix.iconbook.binding;

import java.io.IOException;

/**
 * Persists binding target values: load and save the backing storage, store and restore single
 * targets.
 */
public interface BindingStore {
	public void load() throws IOException;
	
	public void save() throws IOException;
	
	public void store(BindingTarget<?> target);

	public void restore(BindingTarget<?> binding);
}
