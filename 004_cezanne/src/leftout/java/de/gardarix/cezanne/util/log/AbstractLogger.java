package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

@CodeGroup("cezanne-util")
public abstract class AbstractLogger
{
    protected CezanneLoggingFacility facility;
    protected Map<String, PerformanceLog> performanceLogs;
    protected static final PerformanceLog NULL_PERFORMANCE_LOG;
    private static final String[] STRINGS;

    public AbstractLogger(final CezanneLoggingFacility aFacility) {
        this.facility = aFacility;
    }

    public boolean isFacilityEnabled() {
        return this.facility.isEnabled();
    }

    @PrivateAPI
    public abstract CezanneLogger.Level getLogLevel(final CezanneLogger aLogger);

    @PrivateAPI
    public abstract void setLogLevel(final CezanneLogger aLogger, final CezanneLogger.Level aLevel);

    @PrivateAPI
    public abstract boolean isLevelEnabled(final CezanneLogger aLogger, final Object aCaller, final CezanneLogger.Level aLevel);

    @PrivateAPI
    public boolean isDebugEnabled(final CezanneLogger aLogger, final Object aCaller) {
        return this.isLevelEnabled(aLogger, aCaller, CezanneLogger.Level.DEBUG);
    }

    @PrivateAPI
    public boolean isInfoEnabled(final CezanneLogger aLogger, final Object aCaller) {
        return this.isLevelEnabled(aLogger, aCaller, CezanneLogger.Level.INFO);
    }

    @PrivateAPI
    public boolean isWarnEnabled(final CezanneLogger aLogger, final Object aCaller) {
        return this.isLevelEnabled(aLogger, aCaller, CezanneLogger.Level.WARN);
    }

    @PrivateAPI
    public boolean isErrorEnabled(final CezanneLogger aLogger, final Object aCaller) {
        return this.isLevelEnabled(aLogger, aCaller, CezanneLogger.Level.ERROR);
    }

    @PrivateAPI
    public void log(final CezanneLogger aLogger, final Object aCaller, final CezanneLogger.Level aLevel, String anMsg, final Object... aParams) {
        if (!this.isLevelEnabled(aLogger, aCaller, aLevel)) {
            return;
        }
        if (anMsg != null && anMsg.indexOf('{') != -1) {
            final String thePattern = anMsg.replace("'", AbstractLogger.STRINGS[1]);
            if (aParams != null) {
                for (int i = aParams.length - 1; i >= 0; --i) {
                    if (aParams[i] != null && aParams[i].getClass().isArray()) {
                        final int len = Array.getLength(aParams[i]);
                        if (len != 0) {
                            final StringBuilder buf = new StringBuilder();
                            buf.append('[');
                            for (int j = 0; j < len; ++j) {
                                if (j > 0) {
                                    buf.append(AbstractLogger.STRINGS[0]);
                                }
                                buf.append(String.valueOf(Array.get(aParams[i], j)));
                            }
                            buf.append(']');
                            aParams[i] = buf.toString();
                        }
                        else {
                            aParams[i] = AbstractLogger.STRINGS[2];
                        }
                    }
                }
            }
            try {
                anMsg = MessageFormat.format(thePattern, aParams);
            }
            catch (final Exception ex) {
                // the message is logged unformatted
            }
        }
        this.logTextWithThrowable(aLogger, aCaller, aLevel, anMsg, this.extractThrowable(aParams));
    }

    @PrivateAPI
    public abstract void logTextWithThrowable(final CezanneLogger aLogger, final Object aCaller, final CezanneLogger.Level aLevel, final String anMsg, final Throwable anEx);

    @PrivateAPI
    public void debug(final CezanneLogger aLogger, final Object aCaller, final String anMsg, final Object... aParams) {
        this.log(aLogger, aCaller, CezanneLogger.Level.DEBUG, anMsg, aParams);
    }

    @PrivateAPI
    public void debugWithStackTrace(final CezanneLogger aLogger, final Object aCaller, final String anMsg, final Object... aParams) {
        if (this.isLevelEnabled(aLogger, aCaller, CezanneLogger.Level.DEBUG)) {
            this.log(aLogger, aCaller, CezanneLogger.Level.DEBUG, anMsg, this.appendThrowable(aParams, new RuntimeException()));
        }
    }

    @PrivateAPI
    public void info(final CezanneLogger aLogger, final Object aCaller, final String anMsg, final Object... aParams) {
        this.log(aLogger, aCaller, CezanneLogger.Level.INFO, anMsg, aParams);
    }

    @PrivateAPI
    public void infoWithStackTrace(final CezanneLogger aLogger, final Object aCaller, final String anMsg, final Object... aParams) {
        if (this.isLevelEnabled(aLogger, aCaller, CezanneLogger.Level.INFO)) {
            this.log(aLogger, aCaller, CezanneLogger.Level.INFO, anMsg, this.appendThrowable(aParams, new RuntimeException()));
        }
    }

    @PrivateAPI
    public void warn(final CezanneLogger aLogger, final Object aCaller, final String anMsg, final Object... aParams) {
        this.log(aLogger, aCaller, CezanneLogger.Level.WARN, anMsg, aParams);
    }

    @PrivateAPI
    public void warnWithStackTrace(final CezanneLogger aLogger, final Object aCaller, final String anMsg, final Object... aParams) {
        if (this.isLevelEnabled(aLogger, aCaller, CezanneLogger.Level.WARN)) {
            this.log(aLogger, aCaller, CezanneLogger.Level.WARN, anMsg, this.appendThrowable(aParams, new RuntimeException()));
        }
    }

    @PrivateAPI
    public void warnAndDebug(final CezanneLogger aLogger, final Object aCaller, final String anMsg, final Object... aParams) {
        final Throwable theEx = this.extractThrowable(aParams);
        if (theEx == null) {
            this.warn(aLogger, aCaller, anMsg, aParams);
            return;
        }
        final String theExName = theEx.getClass().getSimpleName();
        this.warn(aLogger, aCaller, String.valueOf(anMsg) + AbstractLogger.STRINGS[5] + theExName + AbstractLogger.STRINGS[3] + theEx.getMessage(), aParams);
        this.debug(aLogger, aCaller, String.valueOf(anMsg) + AbstractLogger.STRINGS[4] + theExName + ":", aParams);
    }

    @PrivateAPI
    public void error(final CezanneLogger aLogger, final Object aCaller, final String anMsg, final Object... aParams) {
        this.log(aLogger, aCaller, CezanneLogger.Level.ERROR, anMsg, aParams);
    }

    @PrivateAPI
    public void errorWithStackTrace(final CezanneLogger aLogger, final Object aCaller, final String anMsg, final Object... aParams) {
        if (this.isLevelEnabled(aLogger, aCaller, CezanneLogger.Level.ERROR)) {
            this.log(aLogger, aCaller, CezanneLogger.Level.ERROR, anMsg, this.appendThrowable(aParams, new RuntimeException()));
        }
    }

    @PrivateAPI
    public void errorAndDebug(final CezanneLogger aLogger, final Object aCaller, final String anMsg, final Object... aParams) {
        final Throwable theEx = this.extractThrowable(aParams);
        if (theEx == null) {
            this.error(aLogger, aCaller, anMsg, aParams);
            return;
        }
        final String theExName = theEx.getClass().getSimpleName();
        this.error(aLogger, aCaller, String.valueOf(anMsg) + AbstractLogger.STRINGS[8] + theExName + AbstractLogger.STRINGS[7] + theEx.getMessage(), aParams);
        this.debug(aLogger, aCaller, String.valueOf(anMsg) + AbstractLogger.STRINGS[6] + theExName + ":", aParams);
    }

    @PrivateAPI
    public boolean isPerformanceEnabled(final CezanneLogger aLogger, final Object aCaller, final CezanneLogger.Level aLevel) {
        return this.isLevelEnabled(aLogger, aCaller, aLevel);
    }

    @PrivateAPI
    public PerformanceLog getPerformanceLog(final CezanneLogger aLogger, final Object aCaller, final String aName) {
        return this.getPerformanceLog(aLogger, aCaller, CezanneLogger.Level.DEBUG, aName);
    }

    @PrivateAPI
    public PerformanceLog getPerformanceLog(final CezanneLogger aLogger, final Object aCaller, final CezanneLogger.Level aLevel, final String aName) {
        if (!this.isPerformanceEnabled(aLogger, aCaller, aLevel)) {
            return AbstractLogger.NULL_PERFORMANCE_LOG;
        }
        if (this.performanceLogs == null) {
            this.performanceLogs = new HashMap<String, PerformanceLog>();
        }
        PerformanceLog theLog = this.performanceLogs.get(aName);
        if (theLog == null) {
            theLog = new PerformanceLog(aLogger, aName);
            this.performanceLogs.put(aName, theLog);
        }
        theLog.setLevel(aLevel);
        return theLog;
    }

    @PrivateAPI
    public void logPerformance(final CezanneLogger aLogger, final PerformanceLog aLogMetadata, final String anMsg, final String aName, final long anAverageInNanos) {
        this.log(aLogger, aLogMetadata, aLogMetadata.getLevel(), anMsg);
    }

    protected Object[] appendThrowable(final Object[] aParams, final Throwable anEx) {
        if (anEx == null) {
            return aParams;
        }
        final Object[] theParamsWithEx = new Object[aParams.length + 1];
        System.arraycopy(aParams, 0, theParamsWithEx, 0, aParams.length);
        theParamsWithEx[theParamsWithEx.length - 1] = anEx;
        return theParamsWithEx;
    }

    protected Throwable extractThrowable(final Object[] aParams) {
        if (aParams == null || aParams.length == 0) {
            return null;
        }
        final Object theEx = aParams[aParams.length - 1];
        if (theEx instanceof Throwable) {
            return (Throwable)theEx;
        }
        return null;
    }

    static {
        STRINGS = new String[9];
        final String[] theEncoded = { "", "", "", ")%", ")%", ")%", ")%", ")%", ")%" };
        // Each entry is decoded by XOR-ing its characters with a five-part key.
        for (int theIndex = 0; theIndex < theEncoded.length; ++theIndex) {
            final char[] theChars = theEncoded[theIndex].toCharArray();
            int thePos = 0;
            do {
                switch (thePos % 5) {
                    case 0: {
                        theChars[thePos] ^= '\u0013';
                        break;
                    }
                    case 1: {
                        theChars[thePos] ^= '\u0005';
                        break;
                    }
                    case 2: {
                        theChars[thePos] ^= '~';
                        break;
                    }
                    case 3: {
                        theChars[thePos] ^= 'P';
                        break;
                    }
                    default: {
                        theChars[thePos] ^= '\n';
                        break;
                    }
                }
                ++thePos;
            } while (thePos < theChars.length);
            AbstractLogger.STRINGS[theIndex] = new String(theChars).intern();
        }
        NULL_PERFORMANCE_LOG = new NullPerformanceLog();
    }

    protected static class NullPerformanceLog extends PerformanceLog
    {
        public NullPerformanceLog() {
            super(null, null);
        }

        @Override
        public void sample() {
        }

        @Override
        public void stopAndLog(final int anEventCount) {
        }

        @Override
        public void sampleLogged() {
        }

        @Override
        public void logIfDue(final int anEventCount) {
        }

        @Override
        public void sampleWindow() {
        }

        @Override
        public void logWindowIfDue(final int anEventCount) {
        }

        @Override
        public void setLevel(final CezanneLogger.Level aLevel) {
        }
    }
}
