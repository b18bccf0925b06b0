/*
 * Default Platform that installs a fixed set of collaborators in its constructor and hands out
 * numbers from a counter that starts at the system clock. nextTime returns successive values, for
 * example 1000, 1001, 1002 when construction read 1000.
 */
package unnamed;

import de.gardarix.Counters;

/**
 * Default implementation of the Platform class.
 *
 * This platform uses the System time source.
 */
public class DefaultPlatform extends Platform
{
  protected long time;

  public DefaultPlatform()
  {
    setOptions(new ConsoleLogger());
    setListener(new DefaultFlags());
    setLayout(new EmptyHolder());
    setPainter(new SharedFlagHolder());
    setHandler(new FlagHolder());
    setRunning(false);
    setEnabled(true);
    setModel(new DefaultMapping());
    setScheduler(new KeyStrokeDispatcher());
    setDispatcher(new SwingInvoker());
    // The clock is read once, before the sleep, and nextTime only counts up from this value
    // afterwards.
    time=System.currentTimeMillis();
    try
    {
      // Construction pauses for about 100 ms; an interrupt ends the pause early and is ignored.
      Thread.sleep(100);
    }
    catch (InterruptedException ex)
    {
    }
  }

  @Override
  public synchronized long nextTime()
  {
    int depth_r = Platform.depth;
    // Post-increment returns the old value, and the synchronized method keeps concurrent callers
    // from getting the same number.
    long tt=time++;
    if (Counters.enabled != 0) {
      depth_r ++;
      Platform.depth = depth_r;
    }
    return tt;
  }
}
