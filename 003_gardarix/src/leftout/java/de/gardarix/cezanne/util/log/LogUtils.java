/*
 * Static helpers for log text: formatDuration picks a unit for a nanosecond count, toHex renders
 * bytes as hexadecimal, and decode turns bytes into a String, warning through this class's own
 * logger when the charset name is unknown. Unit suffixes and the hex prefix come from the string
 * table, which is filled before LOGGER is created.
 */
package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;

import java.io.UnsupportedEncodingException;

@CodeGroup("cezanne-util")
public class LogUtils {

    public static final CezanneLogger LOGGER;
    private static final String[] strings;

    static {
        // string table, stored XOR-encoded
        String[] encoded = new String[] {"", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // Each character is XORed with one of five keys chosen by its position modulo 5, then
        // interned.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 36;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 113;
                        break;
                    default:
                        key = 38;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
        LOGGER = CezanneLogger.getLogger(LogUtils.class);
    }

    /**
     * Stays in the smallest unit that keeps the number under 100000, truncating at each step:
     * 99999 ns stays in nanoseconds, 250000 ns gives 250 microseconds, and 5000000000 ns gives
     * 5000000 microseconds, over the limit, so 5000 milliseconds.
     */
    public static String formatDuration(long nanos) {
        long limit = 100000L;
        if (nanos < limit) {
            return nanos + strings[1];
        }
        long micros = nanos / 1000L;
        if (micros < limit) {
            return micros + strings[3];
        }
        long millis = micros / 1000L;
        return millis + strings[2];
    }

    public static String toHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[0]);
        for (byte b : bytes) {
            // Masking with 0xFF turns a signed byte into 0 to 255, so byte -1 yields ff rather
            // than ffffffff.
            String result = Integer.toHexString(0xFF & b);
            if (result.length() == 1) {
                buffer.append("");
            }
            buffer.append(result);
        }
        return buffer.toString();
    }

    public static String decode(byte[] bytes, String encoding) {
        String s = "";
        // An unsupported encoding name is logged with its exception, and the empty starting value
        // is returned instead of throwing.
        try {
            s = new String(bytes, encoding);
        }
        catch (UnsupportedEncodingException ex) {
            LOGGER.warn(LogUtils.class, strings[4] + encoding, ex);
        }
        return s;
    }

}
