/*
 * Tracks two flags, open and paused, behind synchronized methods so that one lock guards every
 * read and change. Flush, pause and resume need an open service and throw IllegalStateException
 * otherwise; opening or closing also clears the pause.
 */
package de.gardarix.iconbook;

/**
 * Lifecycle of a service: closed until opened, paused between pause and
 * resume; a reset closes it.
 */
public class ServiceLifecycle implements Lifecycle {

	protected boolean open;
	protected boolean paused;

	@Override
	public synchronized void open() throws Exception {
		open = true;
		paused = false;
	}

	@Override
	public synchronized void close() throws Exception {
		open = false;
		paused = false;
	}

	@Override
	public synchronized void reset() throws Exception {
		// A reset is a plain close, so the service must be opened again before pause, resume or
		// flush succeed.
		close();
	}

	@Override
	public synchronized void flush() throws Exception {
		if (!open)
			throw new IllegalStateException();
	}

	@Override
	public synchronized void pause() throws Exception {
		if (!open)
			throw new IllegalStateException();
		paused = true;
	}

	@Override
	public synchronized void resume() throws Exception {
		if (!open)
			throw new IllegalStateException();
		paused = false;
	}

	public synchronized boolean isOpen() {
		return open;
	}

	public synchronized boolean isPaused() {
		return paused;
	}
}
