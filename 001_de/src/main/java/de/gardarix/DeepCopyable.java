package de.gardarix;

/**
 * How a task runs relative to the other tasks of its kind.
 */
public enum DeepCopyable {
	/** the task waits until the running task has finished */
	SEQUENTIAL_BLOCKING,
	/** the task interrupts the running task */
	SEQUENTIAL_INTERRUPTIBLE
}
