/*
 * Runs an AbstractTask's doInBackground through a BackgroundTask. startWork executes the worker
 * and fires the start event. computeResult stores the result or error, publishResult passes both
 * to finish, and finishTask clears the running flag and calls done.
 */
package de.gardarix;

/**
 * Task that runs its work in a {@link BackgroundTask}.
 */
public class WorkerTask<T, R, P> extends TaskModel<T, R, P> {
	
	private static final long serialVersionUID = 1L;
	
	protected BackgroundTask<T, R, P> worker;
	
	protected AbstractTask<T, R, P> task;
	
	/**
	 * @param task
	 * @param param
	 */
	protected WorkerTask(AbstractTask<T, R, P> task, T param) {
		super(task.name, param);
		this.task = task;
		this.worker = new BackgroundTask(this);
	}
	
	/**
	 * 
	 * @see de.gardarix.TaskModel#startWork()
	 */
	@Override
	protected void startWork() {
		worker.execute();
		fireStarted();
	}
	
	/**
	 * 
	 * @see de.gardarix.TaskModel#cancelWork()
	 */
	@Override
	protected void cancelWork() {
		worker.cancel(false);
	}
	
	@Override
	protected void finishTask() {
		task.setRunning(false);
		task.done(this);
	}
	
	protected void publishResult() {
		finish(getResult(), getError());
	}
	
	protected void computeResult() {
		try {
			setResult(task.doInBackground(this));
		} catch (Throwable t) {
			// Every Throwable is kept, so failures reach finish through getError rather than
			// escaping the worker.
			setError(t);
		}
	}
}
