package de.gardarix;

/**
 * Marks models and components that hold listeners on other objects and must be released.
 */
public interface Disposable {

	/**
	 * Brings the object up to date with the value it is bound to.
	 */
	void refresh();
}
