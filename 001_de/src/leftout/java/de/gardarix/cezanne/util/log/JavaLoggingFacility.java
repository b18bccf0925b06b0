/*
 * Serves each logger name with a new JavaLogger over java.util.logging; AbstractLogger.getLogger
 * caches what it returns per name.
 */
package de.gardarix.cezanne.util.log;

import de.gardarix.cezanne.LazyInstance;
import de.gardarix.util.integrated.UiMarker;

/**
 * Creates an instance of JavaLogger using the passed logger names.
 */
@UiMarker
public class JavaLoggingFacility extends LazyInstance<LoggingFacility> implements LoggingFacility {
    protected final static ConsoleLogger consoleLogger = new ConsoleLogger();
    private static final String facilityName = "";

    public JavaLoggingFacility() {
        super(LoggingFacility.class, 3000, facilityName);
    }

    /* (non-Javadoc)
     * @see de.gardarix.cezanne.util.log.LoggingFacility#getLogger(java.lang.String)
     */
    @Override
    public JavaLogger getLogger(String name) {
        // Names passed again still share one java.util.logging Logger, because Logger.getLogger
        // keeps one per name.
        return new JavaLogger(name);
    }

}
