package de.gardarix;

import com.jgoodies.binding.beans.Observable;

/**
 * An observable, cancellable request that reports progress, holds
 * a result and publishes intermediate values.
 */

public interface Request<T, R, P> extends Observable
{
	ProgressModel2 getProgressModel();
	
	/** Starts the background process */
	void execute();
	
	/** Cancels the process. */ 
	void cancel();

	/** Returns true if the execution has been cancelled */
	boolean isCancelled();
	
	/** Returns true if the execution has completed */
	boolean isDone();
	
	/** Resets the process. */
	void reset();
	
	/** @return the result object */
	R getResult();

	/** Returns an intermediate value */
	R getValue();
	
	/** Returns a throwable in case one happened during the execution */
	Throwable getError();
	
	/** Returns the progress queue for intermediate data */
	ProgressModel<P> getProgressQueue();

	/** Sets the progress of the underlying execution */
	void setProgress(int p);
	
	/** Sets the total progress of the underlying execution */
	void setTotal(int p);

	/** Enqueues intermediate data */
	void publish(P value);

	/** Returns the parameter the request was started with */
	T getParameter();

	/** Returns the parameter the request was started with: its context */
	default T getContext() {
		return getParameter();
	}

	/** Same as {@link #getError()} */
	default Throwable getException() {
		return getError();
	}

	/** Returns true while the execution is paused; requests that cannot pause never are */
	default boolean isPaused() {
		return false;
	}

	/** Blocks while the execution is paused */
	default void waitWhilePaused() {
		while (isPaused() && !isCancelled())
			Thread.onSpinWait();
	}

	/** The states of a request */
	enum State {
		/** not started, or reset */
		CLEAR,
		RUNNING,
		DONE,
		CANCEL
	}

	/**
	 * Returns the state of the request; requests that can tell whether they
	 * have been started return {@link State#CLEAR} before that.
	 */
	default State getState() {
		if (isCancelled())
			return State.CANCEL;
		return isDone() ? State.DONE : State.RUNNING;
	}
}
