package de.gardarix.cezanne.util.log;

/**
 * An object whose log entries are prefixed with its log id.
 */
public interface Loggable {

    public String getLogId();
}
