/*
 * Measures the time between start and a stop call with System.nanoTime and reports it through
 * Logger.logPerformance. A stop needs a preceding start, and each stop clears it, so two stops in
 * a row throw. The plain stop reports every measurement. The periodic stop reports the running
 * average when more than a second has passed since the last report. The windowed stop does the
 * same but discards its totals every three seconds.
 */
package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup(value = "cezanne-util")
public class Stopwatch {

  protected Logger logger;
  protected String name;
  protected long totalElapsed;
  protected long sampleCount;
  protected long startTime;
  protected long markTime;
  protected long now;
  protected long elapsed;
  protected long lastReport;
  protected long lastReset;

  /**
   * If non-zero, each measurement inverts Logger.toggled.
   */
  public static int flag = 0;

  public Stopwatch(Logger logger, String name) {
    this.logger = logger;
    this.name = name;
    // -1 marks that no measurement is running; computeElapsed refuses to stop in this state.
    startTime = -1;
    markTime = -1;
    lastReport = -1;
  }

  public void start() {
    startTime = System.nanoTime();
    markTime = System.nanoTime();
  }

  public void stopAndLogOnce() {
    stopAndLog(1);
  }

  public void stopAndLog(int divisor) {
    long elapsed = computeElapsed(divisor);
    logger.logPerformance(this, name + strings[0] + LogUtils.formatDuration(elapsed) + "", name, elapsed);
  }

  public void stopPeriodicOnce() {
    stopPeriodic(1);
  }

  public void stopPeriodic(int divisor) {
    computeElapsed(divisor);
    if (now - lastReport > 1000000000L) {
      // The average spans every sample since construction, because this method never clears the
      // totals.
      long avg = totalElapsed / sampleCount;
      logger.logPerformance(this, name + strings[0] + LogUtils.formatDuration(avg) + strings[1], name, avg);
      lastReport = now;
    }
  }

  public void stopWindowedOnce() {
    stopWindowed(1);
  }

  public void stopWindowed(int divisor) {
    computeElapsed(divisor);
    if (now - lastReset > 3000000000L) {
      // Setting lastReport to now also keeps the check below from reporting at once, which would
      // divide by the zero sampleCount.
      totalElapsed = 0;
      sampleCount = 0;
      lastReset = now;
      lastReport = now;
    }
    if (now - lastReport > 1000000000L) {
      long avg = totalElapsed / sampleCount;
      logger.logPerformance(this, name + strings[0] + LogUtils.formatDuration(avg) + strings[2], name, avg);
      lastReport = now;
    }

  }

  protected long computeElapsed(int divisor) {
    if (startTime == -1) {
      throw new IllegalStateException(strings[3]);
    }

    now = System.nanoTime();

    elapsed = now - markTime;
    // Subtracts the gap between the two nanoTime calls in start: with startTime 1000, markTime
    // 1010 and now 5010, the result is 4000 - 10 = 3990.
    elapsed -= markTime - startTime;

    if (elapsed < 0) {
      elapsed = 0;
    }

    startTime = -1;
    markTime = -1;
    totalElapsed += elapsed;
    // Counts divisor samples, so one timing of a loop of divisor iterations yields a per-iteration
    // value; a divisor of 0 throws ArithmeticException below.
    sampleCount += divisor;

    long avg = elapsed / divisor;
    if (0 != flag) {
      Logger.toggled = !Logger.toggled;
    }

    return avg;
  }

  private static final String[] strings;

  static {
    strings = new String[] { decode(""), decode(""), decode(""), decode("") };
  }

  /**
   * Reverses the XOR encoding of the string constants.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 48;
        break;
      case 1:
        key = 72;
        break;
      case 2:
        key = 69;
        break;
      case 3:
        key = 64;
        break;
      default:
        key = 19;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
