/*
 * Times sections of code with System.nanoTime and passes the averages to the owning
 * CezanneLogger's logPerformance. setLevel arms one measurement, and each stop call (stopAndLog,
 * logIfDue, logWindowIfDue or their one-event shortcuts) uses it up through measure, which throws
 * when nothing is armed, so each stop needs a setLevel before it. stopAndLog reports every
 * interval on its own, logIfDue reports the running average at most once a second, and
 * logWindowIfDue does the same over totals it clears every three seconds.
 */
package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-util")
public class PerformanceLog {
    protected CezanneLogger logger;
    protected CezanneLogger.Level level;
    protected String name;
    /**
     * Running sums of corrected nanoseconds and of events since construction or the last window
     * reset; totalTime divided by count is the average reported by the two due-checking methods.
     */
    protected long totalTime;
    protected long count;
    protected long startTime;
    protected long lastTime;
    protected long now;
    protected long elapsed;
    protected long lastReportTime;
    protected long lastWindowTime;
    private static final String[] STRINGS;

    public PerformanceLog(final CezanneLogger aLogger, final String aName) {
        this.logger = aLogger;
        this.name = aName;
        // -1 marks the timer as not armed, which measure checks through startTime.
        this.startTime = -1L;
        this.lastTime = -1L;
        this.lastReportTime = -1L;
    }

    /**
     * Arms one measurement; getPerformanceLog in AbstractLogger calls this each time it hands out
     * the log.
     */
    public void setLevel(final CezanneLogger.Level aLevel) {
        this.level = aLevel;
        this.startTime = System.nanoTime();
        this.lastTime = System.nanoTime();
    }

    public CezanneLogger.Level getLevel() {
        return this.level;
    }

    public void sample() {
        this.stopAndLog(1);
    }

    public void stopAndLog(final int anEventCount) {
        final long aAverage = this.measure(anEventCount);
        this.logger.logPerformance(this, this.name + PerformanceLog.STRINGS[6] + LogFormat.formatDuration(aAverage) + "", this.name, aAverage);
    }

    public void sampleLogged() {
        this.logIfDue(1);
    }

    public void logIfDue(final int anEventCount) {
        this.measure(anEventCount);
        // Reports at most once per second of nanoTime; between reports only the totals grow.
        if (this.now - this.lastReportTime > 1000000000L) {
            final long aAverage = this.totalTime / this.count;
            this.logger.logPerformance(this, this.name + PerformanceLog.STRINGS[2] + LogFormat.formatDuration(aAverage) + PerformanceLog.STRINGS[0] + this.count + PerformanceLog.STRINGS[1], this.name, aAverage);
            this.lastReportTime = this.now;
        }
    }

    public void sampleWindow() {
        this.logWindowIfDue(1);
    }

    public void logWindowIfDue(final int anEventCount) {
        this.measure(anEventCount);
        // After three seconds the totals and both timestamps restart, so the report check below
        // fails in that same call and never divides by a count just set to zero.
        if (this.now - this.lastWindowTime > 3000000000L) {
            this.totalTime = 0L;
            this.count = 0L;
            this.lastWindowTime = this.now;
            this.lastReportTime = this.now;
        }
        if (this.now - this.lastReportTime > 1000000000L) {
            final long aAverage = this.totalTime / this.count;
            this.logger.logPerformance(this, this.name + PerformanceLog.STRINGS[3] + LogFormat.formatDuration(aAverage) + PerformanceLog.STRINGS[4], this.name, aAverage);
            this.lastReportTime = this.now;
        }
    }

    protected long measure(final int anEventCount) {
        if (this.startTime == -1L) {
            throw new IllegalStateException(PerformanceLog.STRINGS[5]);
        }
        this.now = System.nanoTime();
        // subtracts the cost of the timer call itself, taken from the two start readings
        this.elapsed = this.now - this.lastTime;
        // Example: start 1000, last 1040 and now 5040 give 4000 minus 40, so 3960; with
        // anEventCount 4 the call returns 990.
        this.elapsed -= this.lastTime - this.startTime;
        if (this.elapsed < 0L) {
            this.elapsed = 0L;
        }
        // Disarms, so a second stop without a new setLevel throws instead of measuring from a
        // stale start.
        this.startTime = -1L;
        this.lastTime = -1L;
        this.totalTime += this.elapsed;
        this.count += anEventCount;
        // Integer division truncates, and an anEventCount of zero throws ArithmeticException after
        // the totals were already updated.
        return this.elapsed / anEventCount;
    }

    static {
        STRINGS = new String[7];
        final String[] theEncoded = { "", "", "", "", "", "", "" };
        // Each entry is decoded by XOR-ing its characters with a five-part key.
        for (int theIndex = 0; theIndex < theEncoded.length; ++theIndex) {
            final char[] theChars = theEncoded[theIndex].toCharArray();
            int thePos = 0;
            do {
                switch (thePos % 5) {
                    case 0: {
                        theChars[thePos] ^= '/';
                        break;
                    }
                    case 1: {
                        theChars[thePos] ^= '^';
                        break;
                    }
                    case 2: {
                        theChars[thePos] ^= 'M';
                        break;
                    }
                    case 3: {
                        theChars[thePos] ^= '}';
                        break;
                    }
                    default: {
                        theChars[thePos] ^= '\u001c';
                        break;
                    }
                }
                ++thePos;
            } while (thePos < theChars.length);
            PerformanceLog.STRINGS[theIndex] = new String(theChars).intern();
        }
    }
}
