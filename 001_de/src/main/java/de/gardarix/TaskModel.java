package de.gardarix;

/**
 * Base of the requests: keeps the parameter, the state, the result or error
 * and the progress, and tells its listeners about state changes. Subclasses
 * start and cancel the actual work.
 *
 * @param <T> the type of the parameter
 * @param <R> the type of the result
 * @param <P> the type of the published intermediate data
 */
public abstract class TaskModel<T, R, P> extends AbstractBindableModel implements Request<T, R, P> {

	private static final long serialVersionUID = 1L;

	protected final String name;

	protected final T parameter;

	/**
	 * Every request starts out clear, and only a clear request can be executed.
	 */
	protected State state = State.CLEAR;

	protected R result;

	protected R value;

	protected Throwable error;

	protected ProgressModel2 progressModel;

	protected ProgressModel<P> progressQueue;

	public TaskModel(String name, T parameter) {
		this.name = name;
		this.parameter = parameter;
	}

	/** Starts the work; {@link #finish} is called when it is done. */
	protected abstract void startWork();

	/** Stops the work. */
	protected abstract void cancelWork();

	/** Called after the request finished. */
	protected abstract void finishTask();

	@Override
	public synchronized State getState() {
		return state;
	}

	/**
	 * The listeners are notified outside the lock, so they can call back into this request without
	 * holding its monitor.
	 */
	protected void setState(State newState) {
		State oldState;
		synchronized (this) {
			oldState = state;
			state = newState;
		}
		// A null property name tells listeners that any property may have changed.
		getBindingModel().firePropertyChange(null, oldState, newState);
	}

	@Override
	public void execute() {
		// Only a clear request starts. A running or finished one ignores the call until reset.
		if (getState() != State.CLEAR) {
			return;
		}
		setState(State.RUNNING);
		startWork();
	}

	protected void fireStarted() {
		getBindingModel().firePropertyChange(null, null, State.RUNNING);
	}

	@Override
	public void cancel() {
		// Only a running request can be cancelled; any other state ignores the call.
		if (getState() != State.RUNNING) {
			return;
		}
		setState(State.CANCEL);
		cancelWork();
	}

	@Override
	public synchronized boolean isCancelled() {
		return state == State.CANCEL;
	}

	@Override
	public synchronized boolean isDone() {
		// A cancelled request also counts as done, so it is dropped wherever done requests are
		// removed.
		return state == State.DONE || state == State.CANCEL;
	}

	@Override
	public void reset() {
		// The result and error are cleared before the state returns to CLEAR, so a listener
		// reacting to CLEAR sees no old result.
		synchronized (this) {
			result = null;
			value = null;
			error = null;
		}
		setState(State.CLEAR);
	}

	/**
	 * Ends the request with the given result or error.
	 */
	public void finish(R result, Throwable error) {
		synchronized (this) {
			this.result = result;
			this.value = result;
			this.error = error;
		}
		// A cancelled request keeps its CANCEL state, yet its result and error are still stored
		// and finishTask still runs.
		if (!isCancelled()) {
			setState(State.DONE);
		}
		finishTask();
	}

	@Override
	public synchronized R getResult() {
		return result;
	}

	protected synchronized void setResult(R result) {
		this.result = result;
	}

	@Override
	public synchronized R getValue() {
		return value;
	}

	@Override
	public synchronized Throwable getError() {
		return error;
	}

	protected synchronized void setError(Throwable error) {
		this.error = error;
	}

	@Override
	public T getParameter() {
		return parameter;
	}

	public String getName() {
		return name;
	}

	@Override
	public synchronized ProgressModel2 getProgressModel() {
		// This is created on first use under the lock, so every caller gets the same model.
		if (progressModel == null) {
			progressModel = new ProgressModel2();
		}
		return progressModel;
	}

	@Override
	public synchronized ProgressModel<P> getProgressQueue() {
		if (progressQueue == null) {
			progressQueue = new ProgressModel<P>();
		}
		return progressQueue;
	}

	@Override
	public void setProgress(int p) {
		getProgressModel().setCurrentStepCount(p);
	}

	@Override
	public void setTotal(int p) {
		getProgressModel().setMaximumStepCount(p);
	}

	@Override
	public void publish(P data) {
		getProgressQueue().setProgressDetail(data);
	}
}
