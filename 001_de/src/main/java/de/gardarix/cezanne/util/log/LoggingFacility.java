package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.UiMarker;

/**
 *
 * @see AbstractLogger#getLogger
 */
@UiMarker
public interface LoggingFacility {

    /**
     * Returns a logger under the specified name.
     *
     * @param name the logger name.
     *
     * @return the desired logger.
     */
    AbstractLogger getLogger(String name);
}
