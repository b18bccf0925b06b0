package de.gardarix.cezanne;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JComponent;

/**
 * The listeners that host programs register through the remote methods for the installation of UIs.
 */
@CodeGroup("cezanne-core")
public final class UiListenerRegistry {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(UiListenerRegistry.class);

	private UiListenerRegistry() {
	}

	/**
	 * Calls a method of a listener object with the component, by reflection.
	 */
	public static class UiListener implements ComponentHooks.Listener<JComponent> {

		protected final Object listenerInstance;
		protected final Method listenerMethod;

		public UiListener(Object listenerInstance, Method listenerMethod) {
			this.listenerInstance = listenerInstance;
			this.listenerMethod = listenerMethod;
		}

		@Override
		public void apply(JComponent component) {
			try {
				// The method is called with the component as its only argument. A null instance
				// works only for a static method.
				listenerMethod.invoke(listenerInstance, component);
			} catch (IllegalAccessException e) {
				// Failures are logged and not rethrown, so one broken listener does not stop the
				// caller.
				logger.warn(this, "Listener {0} cannot be called", listenerMethod, e);
			} catch (InvocationTargetException e) {
				// The cause is logged, so the log shows the listener's own exception and not the
				// reflection wrapper.
				logger.warn(this, "Listener {0} failed", listenerMethod, e.getCause());
			}
		}
	}
}
