package de.gardarix.cezanne.util.log;

import de.gardarix.cezanne.LazyInstance;
import de.gardarix.util.integrated.UiMarker;

/**
 * Fallback logging facility, used if no other one is registered. Every logger name is served by one shared
 * ConsoleLogger.
 */
@UiMarker
public class DefaultLoggingFacility extends LazyInstance<LoggingFacility> implements LoggingFacility {
    protected final static ConsoleLogger consoleLogger = new ConsoleLogger();
    private static final String facilityName = "";

    public DefaultLoggingFacility() {
        super(LoggingFacility.class, 2000, facilityName);
    }

    @Override
    public ConsoleLogger getLogger(String name) {
        return consoleLogger;
    }
}
