package de.gardarix.blockcoding.version0;

import java.security.SecureRandom;

/**
 * Source of the values that seed the scramble tables; also the value type of the
 * item blocks. The values are random, so they reproduce no table of a stored key.
 */
public class Entropy {
  private static final SecureRandom RANDOM = new SecureRandom();

  /**
   * Calls are serialized on the one shared generator. Each returns any int value, negatives
   * included.
   */
  public static synchronized int next() {
    return RANDOM.nextInt();
  }
}
