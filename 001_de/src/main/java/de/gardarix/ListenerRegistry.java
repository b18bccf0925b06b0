package de.gardarix;

/**
 * Holds a validator and the task listeners observing it.
 */

public interface ListenerRegistry
{
	/** Sets the validator. */
	public void setValidator(ValueHolder2 validator);

	boolean isValid();

	public boolean isUpdating();

	/** Adds a task listener. */
	public void addListener(TaskListener listener);
	
	/** Removes a task listener. */
	public void removeListener(TaskListener listener);

}
