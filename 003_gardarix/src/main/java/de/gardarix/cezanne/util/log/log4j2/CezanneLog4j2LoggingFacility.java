/*
 * Log4j2-backed logging facility. isSupported checks that a type named at class initialisation is
 * available, and isConfigured delegates to Log4j2ConfigChecker. Loggers are Log4j2Logger
 * instances, one per CezanneLogger name, and the toggle logger is a Log4j2ConfigListener. A
 * Log4j2ContextHolder exists only while the facility is enabled, and checkUpToDate uses it to
 * detect a stopped logger context and rebuild loggers.
 */
package de.gardarix.cezanne.util.log.log4j2;

import de.gardarix.cezanne.util.SafeType;
import de.gardarix.cezanne.util.log.AbstractLogger;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.cezanne.util.log.CezanneLoggingFacility;
import de.gardarix.cezanne.util.log.ToggleLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup("cezanne-util")
public class CezanneLog4j2LoggingFacility extends CezanneLoggingFacility {
	/**
	 * Availability probe for the type named by texts[1]; isSupported answers from it.
	 */
	protected static final SafeType log4j2Type;

	/**
	 * Non-null only while enabled, and checkUpToDate dereferences it without a null check.
	 */
	protected Log4j2ContextHolder contextHolder;

	/**
	 * texts[0] goes to the superclass constructor, and texts[1] names the type probed by
	 * log4j2Type.
	 */
	private static final String[] texts;

	static {
		String[] values = new String[2];
		String[] target = values;
		int slot = 0;
		String encoded = "";
		int next = -1;
		// The outer loop runs twice. With next = -1 it stores the first string in slot 0, then
		// sets next = 0 and slot = 1. The second round stores into slot 1, publishes texts and
		// creates log4j2Type.
		outer: while (true) {
			int step = next;
			char[] chars = encoded.toCharArray();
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
							key = 52;
							break;
						case 1:
							key = 66;
							break;
						case 2:
							key = 28;
							break;
						case 3:
							key = 56;
							break;
						default:
							key = 109;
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
					switch (step) {
					case 0:
						target[slot] = decoded;
						texts = values;
						// texts must already be assigned here because this reads texts[1].
						log4j2Type = new SafeType(texts[1], true);
						break outer;
					default:
						target[slot] = decoded;
						target = values;
						slot = 1;
						encoded = "";
						next = 0;
						continue outer;
					}
				}
				state = 0;
			}
		}
	}

	public CezanneLog4j2LoggingFacility() {
		// texts[0] is ready because the static block completes before any instance is created.
		super(1090, texts[0]);
	}

	@Override
	protected ToggleLogger createToggleLogger() {
		return new Log4j2ConfigListener(this);
	}

	@Override
	public boolean isSupported() {
		return log4j2Type.isAvailable();
	}

	@Override
	public boolean isConfigured() {
		return Log4j2ConfigChecker.isConfigured();
	}

	@Override
	protected AbstractLogger createLogger(final CezanneLogger cezanneLogger) {
		return new Log4j2Logger(this, cezanneLogger.getName());
	}

	/**
	 * Enable or disable this implementation. A facility is enabled when it provides an own logger implementation and should be used.
	 * 
	 * @param enable if true, the facility gets enabled, if false and it was enabled before, the facility gets disabled.
	 */
	@Override
	public synchronized void setEnabled(final boolean enable) {
		// if nothing would be changed, do nothing instantly
		if (enabled == enable) {
			return;
		}
		if (enable) {
			// The holder is created before super.setEnabled and cleared only after it, so it
			// exists throughout the superclass's enable and disable work.
			contextHolder = new Log4j2ContextHolder();
		}
		super.setEnabled(enable);
		if (!enable) {
			contextHolder = null;
		}
	}

	@Override
	protected boolean checkUpToDate() {
		// True when the held context was null or stopped and a fresh one was fetched, which makes
		// existing loggers stale.
		if (contextHolder.refreshIfStopped()) {
			// If resetLoggers returns false, the toggle logger is cycled so onEnable registers on
			// the fresh context, and the cached loggers are dropped.
			if (!resetLoggers()) {
				// re-register the toggle logger with the refreshed context
				if (toggleLogger.isEnabled()) {
					toggleLogger.setEnabled(false);
					toggleLogger.setEnabled(true);
				}
				loggers = null;
			}
			// False tells the caller the state was outdated on this call even though it has just
			// been refreshed.
			return false;
		}
		return true;
	}

}
