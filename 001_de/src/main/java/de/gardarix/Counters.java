package de.gardarix;

/**
 * Base for models that hand their listeners to a lazily created event delegate.
 */
public abstract class Counters {

	public static int enabled;

	private EventSource delegate;

	/**
	 * Creates the event delegate; called on the first access.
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

	protected ObjectDescriber describe() {
		return new ObjectDescriber(this);
	}

	@Override
	public String toString() {
		return describe().toString();
	}
}
