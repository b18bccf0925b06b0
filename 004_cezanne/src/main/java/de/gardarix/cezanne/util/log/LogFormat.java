package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;

import java.io.UnsupportedEncodingException;

@CodeGroup("cezanne-util")
public class LogFormat {
    public static final CezanneLogger logger;
    private static final String[] STRINGS;

    public static String formatDuration(final long aNanoSeconds) {
        if (aNanoSeconds < 100000) {
            return String.valueOf(aNanoSeconds) + LogFormat.STRINGS[4];
        }
        final long aMicroSeconds = aNanoSeconds / 1000;
        if (aMicroSeconds < 100000) {
            return String.valueOf(aMicroSeconds) + LogFormat.STRINGS[2];
        }
        return String.valueOf(aMicroSeconds / 1000) + LogFormat.STRINGS[3];
    }

    public static String toHex(final byte[] aBytes) {
        final StringBuffer theBuf = new StringBuffer();
        theBuf.append(LogFormat.STRINGS[1]);
        for (final byte theByte : aBytes) {
            final String theTmp = Integer.toHexString(theByte & 0xFF);
            if (theTmp.length() == 1) {
                theBuf.append("");
            }
            theBuf.append(theTmp);
        }
        return theBuf.toString();
    }

    public static String decodeString(final byte[] aBytes, final String anEncoding) {
        String aValue = "";
        try {
            aValue = new String(aBytes, anEncoding);
        }
        catch (final UnsupportedEncodingException ex) {
            LogFormat.logger.warn(LogFormat.class, String.valueOf(LogFormat.STRINGS[0]) + anEncoding, ex);
        }
        return aValue;
    }

    static {
        STRINGS = new String[5];
        final String[] theEncoded = { "", "", "", "", "" };
        // Each entry is decoded by XOR-ing its characters with a five-part key.
        for (int theIndex = 0; theIndex < theEncoded.length; ++theIndex) {
            final char[] theChars = theEncoded[theIndex].toCharArray();
            int thePos = 0;
            while (thePos < theChars.length) {
                switch (thePos % 5) {
                    case 0: {
                        theChars[thePos] ^= '\u0007';
                        break;
                    }
                    case 1: {
                        theChars[thePos] ^= 'O';
                        break;
                    }
                    case 2: {
                        theChars[thePos] ^= '/';
                        break;
                    }
                    case 3: {
                        theChars[thePos] ^= ':';
                        break;
                    }
                    default: {
                        theChars[thePos] ^= 'g';
                        break;
                    }
                }
                ++thePos;
            }
            LogFormat.STRINGS[theIndex] = new String(theChars).intern();
        }
        logger = CezanneLogger.getLogger(LogFormat.class);
    }
}
