package de.gardarix.iconbook;

import de.gardarix.iconbook.binding.BindingFactory;

import unnamed.Log;

/**
 * Saves the persisted state of the application when the JVM exits.
 */
class ShutdownHook extends Thread {

	final IconBookApp app;

	ShutdownHook(IconBookApp app) {
		this.app = app;
	}

	@Override
	public void run() {
		try {
			// The bindings are refreshed before the factory is flushed.
			app.getBindings().refresh();
			BindingFactory factory = ServiceLocator.getService(BindingFactory.class);
			if (factory != null)
				factory.flush();
		} catch (RuntimeException e) {
			// Failures are only logged, because a shutdown hook cannot stop the exit.
			Log.info(this, e);
		}
	}
}
