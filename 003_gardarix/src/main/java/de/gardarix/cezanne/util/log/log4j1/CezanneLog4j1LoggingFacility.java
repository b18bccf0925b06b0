package de.gardarix.cezanne.util.log.log4j1;

import de.gardarix.cezanne.util.SafeType;
import de.gardarix.cezanne.util.log.AbstractLogger;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.cezanne.util.log.CezanneLoggingFacility;
import de.gardarix.cezanne.util.log.ToggleLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Log4j 1.x back end of {@link CezanneLogger}; used when Log4j 1.x is on the class path and has root appenders.
 */
@ReflectionTarget
@CodeGroup("cezanne-util")
public class CezanneLog4j1LoggingFacility extends CezanneLoggingFacility {
	protected static final SafeType log4j1Type = new SafeType("org.apache.log4j.Logger", true);

	public CezanneLog4j1LoggingFacility() {
		super(1080, "");
	}

	@Override
	protected ToggleLogger createToggleLogger() {
		return new Log4j1HierarchyFacility(this);
	}

	@Override
	public boolean isSupported() {
		return log4j1Type.isAvailable();
	}

	@Override
	public boolean isConfigured() {
		return Log4j1AppenderChecker.hasRootAppenders();
	}

	@Override
	protected AbstractLogger createLogger(final CezanneLogger cezanneLogger) {
		return new Log4j1Logger(this, cezanneLogger.getName());
	}
}
