/*
 * Runs one daemon thread that asks a PageStore to deliver its next message, again and again, until
 * the worker is stopped or the store closes.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A daemon thread that delivers the messages of a {@link PageStore}.
 */
@CodeGroup("cezanne-core")
public class PageWorker implements Runnable {
	protected final PageStore store;
	protected volatile Thread thread;

	public PageWorker(PageStore store) {
		this.store = store;
	}

	public synchronized void start() {
		if (thread != null) {
			return;
		}
		thread = new Thread(this, getClass().getSimpleName());
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() throws InterruptedException {
		Thread t;
		synchronized (this) {
			t = thread;
			// Clearing the field ends the run loop within one 500 ms poll even if the interrupt is
			// missed; join waits at most 5 seconds.
			thread = null;
		}
		if (t != null) {
			t.interrupt();
			t.join(5000);
		}
	}

	@Override
	public void run() {
		Thread current = Thread.currentThread();
		while (thread == current && store.isOpen()) {
			try {
				store.deliverNext(500);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
