package de.gardarix;

/**
 * Is told by a {@link ChangeForwarder} that something it depends on changed.
 */
public interface ChangeTarget {

	/**
	 * Called without the changed value; the target must read it itself.
	 */
	public void notifyChange();
}
