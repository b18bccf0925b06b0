/*
 * Serves each logger name with a new Log4jLogger; isEmpty returns true when the Log4j root logger
 * has an appender.
 */
package de.gardarix.cezanne.util.log;

import de.gardarix.cezanne.LazyInstance;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public class Log4jLoggingFacility extends LazyInstance<LoggingFacility> implements LoggingFacility {
    private static final String facilityName = "";

    public Log4jLoggingFacility() {
        super(LoggingFacility.class, 1100, facilityName);
    }

    /* (non-Javadoc)
     * @see de.gardarix.cezanne.LazyInstance#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        // Catching Throwable also turns errors such as NoClassDefFoundError into false.
        try {
            return Log4jLogger.hasAppenders();
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public Log4jLogger getLogger(String name) {
        return new Log4jLogger(name);
    }

}
