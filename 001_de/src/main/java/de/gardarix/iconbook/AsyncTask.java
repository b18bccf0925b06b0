/*
 * Base class for tasks whose requests are wrapped in a BackgroundTask built from this task and the
 * given parameter. newExecutor returns a cached thread pool, which creates threads on demand and
 * reuses idle ones.
 */
package de.gardarix.iconbook;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import de.gardarix.AbstractTask;
import de.gardarix.Request;

public abstract class AsyncTask<T, R, P> extends AbstractTask<T, R,P> {

	private static final long serialVersionUID = 1L;

	@Override
	protected Request<T,R,P> createTask(T parameter) {
		return new BackgroundTask(this, this, parameter);
	}

	public static Executor newExecutor() {
		return Executors.newCachedThreadPool();
	}

}
