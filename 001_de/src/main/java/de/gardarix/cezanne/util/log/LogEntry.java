package de.gardarix.cezanne.util.log;

/**
 * A log channel that measures how long a process runs: {@link #increment()}
 * opens a (possibly nested) run, {@link #finish()} closes it and the outermost
 * close reports the duration to the logger.
 */
public class LogEntry {

    protected final AbstractLogger logger;

    protected final String processId;

    protected int depth;

    protected long startTime;

    public LogEntry(AbstractLogger logger, String processId) {
        this.logger = logger;
        this.processId = processId;
    }

    public void increment() {
        // Only the outermost increment starts the clock, so nested runs are measured as one.
        if (depth++ == 0) {
            startTime = System.nanoTime();
        }
    }

    public void finish() {
        // Extra finish calls are ignored, so depth never goes negative.
        if (depth == 0) {
            return;
        }
        if (--depth == 0) {
            // The duration is in nanoseconds.
            logger.logDuration(this, processId, processId, System.nanoTime() - startTime);
        }
    }

    public void end() {
        finish();
    }

    @Override
    public String toString() {
        return String.valueOf(processId);
    }
}
