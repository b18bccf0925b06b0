package de.gardarix;

import java.io.Serializable;

/**
 * Base for beans that hand their listeners to a lazily created change delegate.
 */
@SuppressWarnings("serial")
public abstract class DebugConfig implements Serializable {

	public static int enabled;

	public static int counter;

	private EventSource delegate;

	/**
	 * Creates the change delegate; called on the first access.
	 */
	protected abstract EventSource createDelegate();

	protected EventSource getDelegate() {
		// Created on first access and kept; isDelegateInitialized checks without creating it.
		if (delegate == null) {
			delegate = createDelegate();
		}
		return delegate;
	}

	protected boolean isDelegateInitialized() {
		return delegate != null;
	}
}
