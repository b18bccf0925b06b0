/*
 * Times code sections and reports them through a CezanneLogger. Each measurement needs start
 * first, then one log method, which calls measure to read the clock, add the duration to running
 * totals and clear the start mark, so a second log call without a new start throws
 * IllegalStateException. logSample reports one per-item duration, logPeriodically reports the
 * running average at most once a second, and logWindowAverage does the same but discards the
 * totals every three seconds.
 */
package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-util")
public class PerformanceLog {

    protected CezanneLogger logger;
    protected CezanneLogger.Level level;
    protected String name;
    protected long totalNanos;
    protected long iterations;
    protected long startNanos;
    protected long segmentStartNanos;
    protected long nowNanos;
    protected long elapsedNanos;
    protected long lastLogNanos;
    protected long lastResetNanos;
    private static final String[] strings;

    static {
        // string table, stored XOR-encoded
        String[] encoded = new String[] {"", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // Each character is XORed with one of five keys chosen by its position modulo 5, then
        // interned.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 112;
                        break;
                    case 1:
                        key = 50;
                        break;
                    case 2:
                        key = 43;
                        break;
                    case 3:
                        key = 89;
                        break;
                    default:
                        key = 24;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    public PerformanceLog(CezanneLogger logger, String name) {
        this.logger = logger;
        this.name = name;
        // -1 marks the timer as not started; measure refuses to run until start replaces it.
        startNanos = -1;
        segmentStartNanos = -1;
        lastLogNanos = -1;
    }

    public void start(CezanneLogger.Level level) {
        this.level = level;
        startNanos = System.nanoTime();
        segmentStartNanos = System.nanoTime();
    }

    public CezanneLogger.Level getLevel() {
        return level;
    }

    public void logSample() {
        logSample(1);
    }

    public void logSample(int size) {
        long nanos = measure(size);
        logger.logPerformance(this, name + strings[4] + LogUtils.formatDuration(nanos) + "", name, nanos);
    }

    public void logPeriodically() {
        logPeriodically(1);
    }

    public void logPeriodically(int size) {
        measure(size);
        // lastLogNanos starts at -1, so an early call normally logs at once; the average spans
        // every sample so far, e.g. 6000000 ns over 3 items gives 2000000 ns.
        if (nowNanos - lastLogNanos > 1000000000) { // check for one second
            long averageNanos = totalNanos / iterations;
            logger.logPerformance(this,
                                  name + strings[3] + LogUtils.formatDuration(averageNanos) + strings[2]
                                  + iterations + strings[1],
                                  name, averageNanos);
            lastLogNanos = nowNanos;
        }
    }

    public void logWindowAverage() {
        logWindowAverage(1);
    }

    public void logWindowAverage(int size) {
        measure(size);
        // After more than three seconds the totals are cleared, dropping the sample just measured
        // as well, and lastLogNanos is set to now, so the next report comes at least a second into
        // the new window.
        if (nowNanos - lastResetNanos > 3000000000L) { // check for three seconds
            totalNanos = 0;
            iterations = 0;
            lastResetNanos = nowNanos;
            lastLogNanos = nowNanos;
        }
        if (nowNanos - lastLogNanos > 1000000000) { // check for one second
            long averageNanos = totalNanos / iterations;
            logger.logPerformance(this, name + strings[5] + LogUtils.formatDuration(averageNanos) + strings[6],
                                  name, averageNanos);
            lastLogNanos = nowNanos;
        }
    }

    /**
     * Returns the per-item time of the segment just ended: now minus segmentStartNanos, less the
     * gap between the two start marks, clamped at zero; e.g. 9000 ns with size 3 returns 3000,
     * while totalNanos grows by 9000 and iterations by 3.
     */
    protected long measure(int size) {
        if (startNanos == -1) {
            throw new IllegalStateException(strings[0]);
        }
        nowNanos = System.nanoTime();
        elapsedNanos = nowNanos - segmentStartNanos;
        elapsedNanos -= segmentStartNanos - startNanos;
        if (elapsedNanos < 0) {
            elapsedNanos = 0;
        }
        // Clearing both marks makes each start good for exactly one measurement.
        startNanos = -1;
        segmentStartNanos = -1;
        totalNanos += elapsedNanos;
        iterations += size;
        return elapsedNanos / size;
    }

}
