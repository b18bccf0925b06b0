package de.gardarix;

/**
 * Follows the life of the requests of a task and the progress they report.
 *
 * @param <T> the type of the request input
 * @param <R> the type of the request result
 * @param <P> the type of the progress values
 */
public interface TaskMonitor<T, R, P> {

	/**
	 * Each method receives the request or progress model whose life or progress changed.
	 */
	public void requestStarted(Request<T, R, P> request);

	public void requestUpdated(Request<T, R, P> request);

	public void requestCancelled(Request<T, R, P> request);

	public void requestFinished(Request<T, R, P> request);

	public void progressStarted(ProgressModel<P> progress);

	public void progressUpdated(ProgressModel<P> progress);

	public void progressFinished(ProgressModel<P> progress);
}
