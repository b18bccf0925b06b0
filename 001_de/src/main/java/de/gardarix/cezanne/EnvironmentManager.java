package de.gardarix.cezanne;

import javax.swing.JComponent;

/**
 * Applies the platform specific window and popup settings to the components
 * of the look and feel. This default implementation changes nothing; the
 * platform providers supply subclasses.
 */
public class EnvironmentManager {

	protected static EnvironmentManager instance;

	protected boolean decorated;

	/**
	 * Created once, under the class lock; the first available provider in ServiceRegistry wins,
	 * otherwise this manager that changes nothing.
	 */
	public static synchronized EnvironmentManager getInstance() {
		if (instance == null) {
			instance = ServiceRegistry.first(EnvironmentManager.class);
			if (instance == null) {
				instance = new EnvironmentManager();
			}
		}
		return instance;
	}

	/**
	 * @return true if this manager can work on the running platform
	 */
	public boolean isSupported() throws Throwable {
		return true;
	}

	public <T extends JComponent> void register(ComponentView<T> view) {
	}

	public <T extends JComponent> void unregister(ComponentView<T> view) {
	}

	/**
	 * The default has no handler.
	 */
	protected PropertyHandler createHandler() {
		return null;
	}

	/**
	 * @return true if this manager replaces the platform's own window decorations
	 */
	public boolean isCustomized() {
		// True for any subclass, that is, whenever a provider supplied the instance.
		return getClass() != EnvironmentManager.class;
	}

	public void setDecorated(boolean decorated) {
		this.decorated = decorated;
	}
}
