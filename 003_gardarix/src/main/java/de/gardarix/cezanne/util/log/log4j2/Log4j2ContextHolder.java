package de.gardarix.cezanne.util.log.log4j2;

import de.gardarix.util.integrated.CodeGroup;

import org.apache.logging.log4j.core.LoggerContext;

/**
 * Holds the current Log4j2 logger context and refreshes it once it was stopped.
 */
@CodeGroup("cezanne-util-log4j2")
public class Log4j2ContextHolder {
	protected LoggerContext context;

	/**
	 * Constructor.
	 * 
	 */
	public Log4j2ContextHolder() {
		refreshIfStopped();
	}

	/**
	 * @return true if the internally known instance was stopped and had to be refreshed.
	 */
	public boolean refreshIfStopped() {
		final boolean needReload = context == null || context.isStopped();
		if (needReload) {
			context = (LoggerContext) org.apache.logging.log4j.LogManager.getContext(false);
		}
		return needReload;
	}
}
