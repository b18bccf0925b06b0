package de.gardarix.cezanne.explorer;

import java.util.concurrent.locks.Lock;

class EventQueueBarrier implements Runnable {

	final Lock lock;
	final ExplorerController controller;

	EventQueueBarrier(ExplorerController controller, Lock lock) {
		this.controller = controller;
		this.lock = lock;
	}

	@Override
	public void run() {
		/**
		 * waits until the lock is free, then releases it again.
		 */
		lock.lock();
		lock.unlock();
	}

};
