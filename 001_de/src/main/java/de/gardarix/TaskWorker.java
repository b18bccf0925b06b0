package de.gardarix;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the requests of a task that are still running. As a request itself it
 * stands for all of them: cancelling it cancels the pending requests.
 *
 * @param <T> the type of the parameter of the requests
 * @param <R> the type of the result of the requests
 * @param <P> the type of the published intermediate data
 */
public class TaskWorker<T, R, P> extends TaskModel<List<T>, List<R>, P> {

	private static final long serialVersionUID = 1L;

	/**
	 * The list is guarded by this worker's monitor; every access shown holds it.
	 */
	protected final List<Request<T, R, P>> pending = new ArrayList<Request<T, R, P>>();

	public TaskWorker(String name) {
		// The worker has no parameter of its own; getParameter collects those of its pending
		// requests.
		super(name, null);
	}

	/**
	 * Adds a request that is about to start.
	 */
	public synchronized void enqueue(Request<T, R, P> request) {
		// Finished requests are dropped first so the list does not grow with every request.
		removeDone();
		pending.add(request);
	}

	/**
	 * Cancels the requests that have not finished yet.
	 */
	public void cancelPending() {
		List<Request<T, R, P>> requests;
		// The list is copied and cleared under the lock, and the requests are cancelled outside
		// it. Their listeners then do not run while the worker is locked.
		synchronized (this) {
			removeDone();
			requests = new ArrayList<Request<T, R, P>>(pending);
			pending.clear();
		}
		for (Request<T, R, P> request : requests) {
			request.cancel();
		}
	}

	protected void removeDone() {
		// The loop walks backwards so a removal does not shift entries not yet visited.
		for (int i = pending.size() - 1; i >= 0; i--) {
			if (pending.get(i).isDone()) {
				pending.remove(i);
			}
		}
	}

	@Override
	public synchronized List<T> getParameter() {
		removeDone();
		List<T> parameters = new ArrayList<T>();
		for (Request<T, R, P> request : pending) {
			parameters.add(request.getParameter());
		}
		return parameters;
	}

	/**
	 * The worker does no work of its own; the requests it keeps do.
	 */
	@Override
	protected void startWork() {
	}

	@Override
	protected void cancelWork() {
		cancelPending();
	}

	@Override
	protected void finishTask() {
	}
}
