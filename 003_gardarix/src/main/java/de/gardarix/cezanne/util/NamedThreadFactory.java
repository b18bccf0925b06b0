/*
 * Creates daemon threads at normal priority, each named with a prefix and a running number, inside
 * a thread group fixed when the factory is built. Every constructor ends in the three-argument
 * one, which starts the counter at 1; because the counter is atomic, concurrent newThread calls
 * each get a distinct number.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Extension to {@link ThreadFactory} that sets daemon and a default
 * prefix as well as priority.
 *
 */
@CodeGroup("cezanne-util")
public class NamedThreadFactory implements ThreadFactory {
  
  protected ThreadGroup group;
  protected String prefix;
  protected AtomicInteger counter;
  
  public NamedThreadFactory() {
    this(defaultPrefix);
  }
  
  public NamedThreadFactory(String prefix) {
    this(prefix, currentThreadGroup());
  }
  
  public NamedThreadFactory(String prefix, ThreadGroup group) {
    this.prefix = prefix;
    this.group = group;
    counter = new AtomicInteger(1);
  }
  
  protected static ThreadGroup currentThreadGroup() {
    SecurityManager s = System.getSecurityManager();
    // The group comes from the installed security manager if there is one, else from the calling
    // thread; it is read once, at construction.
    return (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
  }
  
  @Override
  public Thread newThread(Runnable target) {
    // A stack size of 0 lets the JVM choose; with prefix "worker" the first thread is named
    // "worker 1", the next "worker 2".
    Thread result = new Thread(group, target, prefix + " " + counter.getAndIncrement(), 0);
    result.setDaemon(true);
    // A new thread inherits the creating thread's priority, so it is reset here to keep a caller's
    // raised or lowered priority from carrying over.
    if (result.getPriority() != Thread.NORM_PRIORITY) {
      result.setPriority(Thread.NORM_PRIORITY);
    }
    return result;
  }
  
  // Strings are stored XOR-masked and unmasked on class load.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int ii = 0; ii < chars.length; ++ii) {
      int mask;
      switch (ii % 5) {
        case 0:
          mask = 123;
          break;
        case 1:
          mask = 56;
          break;
        case 2:
          mask = 29;
          break;
        case 3:
          mask = 92;
          break;
        default:
          mask = 18;
          break;
      }
      chars[ii] = (char) (chars[ii] ^ mask);
    }
    return new String(chars).intern();
  }

  /**
   * Decoded once during class initialization and used by the no-argument constructor.
   */
  private static final String defaultPrefix = decode("");

}
