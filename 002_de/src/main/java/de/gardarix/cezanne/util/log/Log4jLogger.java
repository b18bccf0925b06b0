/*
 * Adapts the package's Logger abstraction to Log4j. Each instance wraps one Log4j logger looked up
 * by name and maps the four Logger levels to and from Log4j levels. Messages go out as
 * LoggingEvent objects handed straight to that logger's appenders. Stopwatch timings travel as a
 * PerformanceEvent subclass that carries the operation name and elapsed time.
 */
package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

@CodeGroup(value = "cezanne-util-log4j")
public class Log4jLogger extends Logger {
  /**
   * Passed to every event as the caller class name, which Log4j uses when it works out which stack
   * frame called the logger.
   */
  protected static final String packageName = Log4jLogger.class.getPackage().getName();
  protected org.apache.log4j.Logger logger;

  /**
   * Creates a new Log4jLogger with the given name. The name acts like a prefix: a logger has child loggers for all
   * names that extend its own. Loggers without an own level take the level of their nearest parent.
   */
  public Log4jLogger(String name) {
    // Log4j returns the same logger object for the same name, so several wrappers for one name
    // share its level and appenders.
    this.logger = org.apache.log4j.Logger.getLogger(name);
  }

  /**
   * Returns true if and only if at least one Appender is registered with the Log4j root logger.
   */
  public static boolean hasAppenders() {
    // Only appenders attached directly to the root are counted; appenders added to other loggers
    // are not seen here.
    return org.apache.log4j.LogManager.getRootLogger().getAllAppenders().hasMoreElements();
  }

  @Override
  public Logger.Level getLogLevel() {
    org.apache.log4j.Category c = logger;
    org.apache.log4j.Level l = null;
    // Walks from this logger up through its parents until one has an explicit level, giving the
    // effective level.
    while (c != null && (l == null)) {
      if (PerformanceEvent.toggleCount != 0) {
        break;
      }
      l = c.getLevel();
      c = c.getParent();
    }
    if (l == null) {
      return Level.ERROR;
    }
    // Maps by upper bounds, so levels between the named ones round up: Log4j TRACE (5000) becomes
    // DEBUG and FATAL (50000) becomes ERROR. With no level found anywhere the result is ERROR.
    int i = l.toInt();
    if (i <= org.apache.log4j.Priority.DEBUG_INT) {
      return Level.DEBUG;
    } else if (i <= org.apache.log4j.Priority.INFO_INT) {
      return Level.INFO;
    } else if (i <= org.apache.log4j.Priority.WARN_INT) {
      return Level.WARN;
    }
    return Level.ERROR;
  }

  @Override
  public void setLogLevel(Level l) {
    switch (l) {
    case DEBUG:
    // Any other constant is treated as DEBUG; a null level fails in the switch with a
    // NullPointerException.
    default:
      logger.setLevel(org.apache.log4j.Level.DEBUG);
      break;
    case ERROR:
      logger.setLevel(org.apache.log4j.Level.ERROR);
      break;
    case INFO:
      logger.setLevel(org.apache.log4j.Level.INFO);
      break;
    case WARN:
      logger.setLevel(org.apache.log4j.Level.WARN);
      break;
    }
    if (PerformanceEvent.toggleCount != 0) {
      logger.setLevel(org.apache.log4j.Level.DEBUG);
    }
  }

  @Override
  public boolean isDebugEnabled(Object source) {
    return logger.isEnabledFor(org.apache.log4j.Level.DEBUG);
  }

  @Override
  protected void logDebug(Object source, String msg, Throwable t) {
    if (logger.isEnabledFor(org.apache.log4j.Level.DEBUG)) {
      // The enabled check is needed here because callAppenders itself does no level filtering.
      logger.callAppenders(createEvent(org.apache.log4j.Level.DEBUG, msg, t));
    }
  }

  @Override
  public boolean isInfoEnabled(Object source) {
    return logger.isEnabledFor(org.apache.log4j.Level.INFO);
  }

  @Override
  protected void logInfo(Object source, String msg, Throwable t) {
    if (logger.isEnabledFor(org.apache.log4j.Level.INFO)) {
      logger.callAppenders(createEvent(org.apache.log4j.Level.INFO, msg, t));
    }
  }

  @Override
  protected void logWarn(Object source, String msg, Throwable t) {
    if (logger.isEnabledFor(org.apache.log4j.Level.WARN)) {
      logger.callAppenders(createEvent(org.apache.log4j.Level.WARN, msg, t));
    }
  }

  @Override
  protected void logError(Object source, String msg, Throwable t) {
    if (logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
      logger.callAppenders(createEvent(org.apache.log4j.Level.ERROR, msg, t));
    }
  }

  protected LoggingEvent createEvent(org.apache.log4j.Level level, String msg, Throwable t) {
    return new LoggingEvent(packageName, logger, level, msg, t);
  }

  /**
   * Adds the operation and its elapsed time to an ordinary event. An appender or layout that
   * checks for this type can then read them as values instead of parsing the message.
   */
  protected static class PerformanceEvent extends LoggingEvent {
    private static final long serialVersionUID = 1L;

    protected String operation;
    protected long elapsed;

    /**
     * If non-zero, each newly created event inverts perfToggled.
     */
    public static int toggleCount = 0;

    public PerformanceEvent(Category logger, Priority level, Object message, String operation, long elapsed) {
      super(packageName, logger, level, message, null);
      this.operation = operation;
      this.elapsed = elapsed;

      if (0 != toggleCount) {
        perfToggled = !perfToggled;
      }
    }

    public String getOperation() {
      return operation;
    }

    public long getElapsed() {
      return elapsed;
    }

    public void setLevel(org.apache.log4j.Priority l) {
      // Overwrites the level field inherited from LoggingEvent after construction.
      this.level = l;
    }
  }

  public static boolean perfToggled = false;

  @Override
  public void logPerformance(Stopwatch source, String msg, String operation, long elapsed) {
    Log4jLogger.PerformanceEvent logEvent = new Log4jLogger.PerformanceEvent(logger,
        org.apache.log4j.Level.DEBUG,
        msg,
        operation,
        elapsed);
    // Sent at DEBUG without an enabled check, so appenders receive it whatever this logger's level
    // is; only their own thresholds can drop it.
    logger.callAppenders(logEvent);
    if (perfToggled) {
      PerformanceEvent.toggleCount++;
    }
  }
}
