package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State that the parts of a look and feel share while it is installed: named values and clean-up tasks that run
 * when the look and feel is uninstalled.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class SharedState {

	/**
	 * A concurrent map holds no null values, so put with null removes the key instead.
	 */
	protected final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
	protected final List<Runnable> teardownTasks = new ArrayList<Runnable>();
	protected boolean active;

	public synchronized void setup() {
		active = true;
	}

	public synchronized boolean isActive() {
		return active;
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void put(String key, Object value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	/**
	 * Runs the clean-up tasks (last registered first) and forgets all values.
	 */
	public void teardown() {
		List<Runnable> tasks;
		// Tasks are taken and cleared under the lock but run outside it, so a task may call back
		// into this object.
		synchronized (this) {
			active = false;
			tasks = new ArrayList<Runnable>(teardownTasks);
			teardownTasks.clear();
		}
		for (int i = tasks.size() - 1; i >= 0; i--) {
			try {
				tasks.get(i).run();
			} catch (RuntimeException e) {
				// one failing task must not keep the others from running
			}
		}
		// Values are cleared after the tasks ran, so the tasks can still read them.
		values.clear();
	}
}
