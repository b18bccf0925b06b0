package de.gardarix.cezanne.util.log.log4j1;

import de.gardarix.cezanne.util.SafeField;
import de.gardarix.cezanne.util.log.ToggleLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.util.Vector;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.Hierarchy;
import org.apache.log4j.spi.HierarchyEventListener;
import org.apache.log4j.spi.LoggerRepository;

@CodeGroup("cezanne-util-log4j1")
public class Log4j1HierarchyFacility extends ToggleLogger {

	protected static final SafeField<Vector<?>> listenerVectorAccessor;

	protected LoggerRepository repository;

	protected HierarchyListener2 hierarchyListener;

	private static final String fieldName;

	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int position = 0;
		int end = length;
		char[] source = chars;
		int state;
		if (length <= 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				char[] buffer = source;
				int offset = position;
				while (offset < buffer.length) {
					char current = buffer[offset];
					int key;
					switch (position % 5) {
					case 0:
						key = 116;
						break;
					case 1:
						key = 66;
						break;
					case 2:
						key = 80;
						break;
					case 3:
						key = 64;
						break;
					default:
						key = 53;
						break;
					}
					buffer[offset] = (char) (current ^ key);
					position++;
					if ((end = end) != 0) {
						break;
					}
					buffer = source;
					offset = end;
				}
				state = 1;
				continue;
			}
			if ((end = end) <= position) {
				String decoded = new String(source).intern();
				int limit = end;
				fieldName = decoded;
				listenerVectorAccessor = new SafeField<>(Hierarchy.class, fieldName);
				break;
			}
			state = 0;
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param facility the facility using this instance
	 */
	public Log4j1HierarchyFacility(final CezanneLog4j1LoggingFacility facility) {
		super(facility);
	}

	/**
	 * @see de.gardarix.cezanne.util.log.ToggleLogger#onEnable()
	 */
	@Override
	protected void onEnable() {
		if (hierarchyListener == null) {
			hierarchyListener = new HierarchyListener2(this);
		}
		repository = org.apache.log4j.LogManager.getLoggerRepository();
		repository.addHierarchyEventListener(hierarchyListener);
	}

	/**
	 * @see de.gardarix.cezanne.util.log.ToggleLogger#onDisable()
	 */
	@Override
	protected void onDisable() {
		final Vector<?> listeners = listenerVectorAccessor.get(repository);
		if (listeners != null) {
			listeners.remove(hierarchyListener);
		}
		repository = null;
	}

	/**
	 * Callback implementation of a Listener interface to react to changes in the Appender hierarchy.
	 */
	protected void resetOnAppenderRemoved(final Category category, final Appender appender) {
		if (category.getLoggerRepository() != repository) {
			return;
		}
		// we have the appender hierarchy under our observation. If the hierarchy changed, reset all the Loggers.
		facility.resetLoggers();
	}

	/**
	 * Callback implementation of a Listener interface to react to changes in the Appender hierarchy.
	 */
	protected void resetOnAppenderAdded(final Category category, final Appender appender) {
		if (category.getLoggerRepository() != repository) {
			return;
		}
		// we have the appender hierarchy under our observation. If the hierarchy changed, reset all the Loggers.
		facility.resetLoggers();
	}

	/**
	 * Listener implementation notifying this facility on events in the Log4j hierarchy.
	 */
	protected static class HierarchyListener2 implements HierarchyEventListener {
		protected Log4j1HierarchyFacility owner;

		public HierarchyListener2(final Log4j1HierarchyFacility owner) {
			this.owner = owner;
		}

		/**
		 * @see org.apache.log4j.spi.HierarchyEventListener#removeAppenderEvent(org.apache.log4j.Category, org.apache.log4j.Appender)
		 */
		@Override
		public void removeAppenderEvent(final Category category, final Appender appender) {
			owner.resetOnAppenderRemoved(category, appender);
		}

		/**
		 * @see org.apache.log4j.spi.HierarchyEventListener#addAppenderEvent(org.apache.log4j.Category, org.apache.log4j.Appender)
		 */
		@Override
		public void addAppenderEvent(final Category category, final Appender appender) {
			owner.resetOnAppenderAdded(category, appender);
		}
	}

}
