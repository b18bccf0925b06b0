/*
 * Static helpers for log output. They turn a nanosecond count into a scaled number with a suffix
 * from the string table, render bytes as hex text, and decode bytes with a named charset, warning
 * through the class logger when that charset is unknown.
 */
package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;

import java.io.UnsupportedEncodingException;

@CodeGroup(value = "cezanne-util")
public class LogUtils {

  public static String formatDuration(long elapsedNanos) {
    // Scales by 1000 until the value is below 100000, with truncating division. So 50000 gives
    // 50000 plus strings[2], 250000 gives 250 plus strings[3], and 150000000 gives 150 plus
    // strings[4].
    if (elapsedNanos < 100000) {
      return elapsedNanos + strings[2];
    }
    long elapsedMicros = elapsedNanos / 1000;
    if (elapsedMicros < 100000) {
      return elapsedMicros + strings[3];
    }
    long elapsedMillis = elapsedMicros / 1000;
    return elapsedMillis + strings[4];
  }

  public static final Logger logger;

  public static String toHex(byte[] bytes) {
    StringBuffer hexBuf = new StringBuffer();
    hexBuf.append(strings[1]);
    for (byte b : bytes) {
      // Masking with 0xff keeps negative bytes positive, so -1 gives ff rather than ffffffff;
      // single digits get a leading zero, so 10 gives 0a.
      String s = Integer.toHexString(b & 0xff);
      if (Stopwatch.flag != 0) {
        return s;
      }
      if (s.length() == 1) {
        hexBuf.append("0");
      }
      hexBuf.append(s);
    }
    return hexBuf.toString();
  }

  public static String decodeString(byte[] bytes, String encoding) {
    String decoded = "";
    try {
      // On an unknown encoding the warning is logged and the empty string is returned instead of
      // an exception.
      decoded = new String(bytes, encoding);
    } catch (UnsupportedEncodingException e) {
      logger.warn(LogUtils.class, strings[0] + encoding, e);
    }
    return decoded;
  }

  private static final String[] strings;

  static {
    strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
    logger = Logger.getLogger(LogUtils.class);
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
        key = 118;
        break;
      case 1:
        key = 31;
        break;
      case 2:
        key = 16;
        break;
      case 3:
        key = 21;
        break;
      default:
        key = 63;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
