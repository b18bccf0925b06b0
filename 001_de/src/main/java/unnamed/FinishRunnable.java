package unnamed;

/**
 * Finishes an {@link AbstractTask} with its result on the event dispatch thread.
 */
public class FinishRunnable implements Runnable {

	protected final AbstractTask task;

	protected final Object result;

	protected final Throwable error;

	public FinishRunnable(AbstractTask task, Object result, Throwable error) {
		this.task = task;
		this.result = result;
		this.error = error;
	}

	@Override
	public void run() {
		// finish gets the result and the error together. The thread is whichever one runs this
		// runnable.
		task.finish(result, error);
	}
}
