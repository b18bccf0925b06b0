/*
 * Declares a ValueModelProvider that also receives arbitrary event objects through accept.
 */
package de.gardarix;

public interface EventSink extends ValueModelProvider {
	public void accept(Object event);
}
