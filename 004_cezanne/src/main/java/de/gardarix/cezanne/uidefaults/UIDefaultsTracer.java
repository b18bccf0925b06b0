package de.gardarix.cezanne.uidefaults;

import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;

/**
 * Logs the accesses on a {@link CezanneUIDefaults} table.
 * The accessed keys can be logged to:
 * <ul>
 * <li>The system logger</li>
 * <li>System.out</li>
 * <li>An output file.</li>
 * </ul>
 */
@CodeGroup("cezanne-core")
public class UIDefaultsTracer {

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    /**
     * System logger.
     */
    protected static final CezanneLogger LOG = CezanneLogger.getLogger(UIDefaultsTracer.class);

    protected static final DecimalFormat COUNTER_FORMAT = new DecimalFormat(STRINGS[21]);

    /**
     * The table for which the tracing occurs.
     */
    protected CezanneUIDefaults uiDefaults;

    /**
     * The last applied trace mode setting.
     */
    protected String lookAndFeelName;

    /**
     * The log mode.
     * <ul>
     * <li>{@link #MODE_OFF} = No logging.</li>
     * <li>{@link #MODE_UNREMARKABLE} = Log all accesses.</li>
     * <li>{@link #MODE_CUMULATIVE} = Filter duplicates, log unseen keys immediately.</li>
     * <li>{@link #MODE_SMART} = Log keys only on the second occurrence.</li>
     * </ul>
     */
    protected int mode;

    /**
     * The last applied log target setting.
     */
    protected String logTarget;

    /**
     * This output mode.
     * <ul>
     * <li>{@link #OUTPUT_LOG} = Output to the system log.</li>
     * <li>{@link #OUTPUT_SYSTEM_OUT} = Direct output to {@link System#out System out}.</li>
     * <li>{@link #OUTPUT_FILE} = Output to a file.</li>
     * </ul>
     */
    protected int outputMode;

    /**
     * Writer instance to write the logged data to a file.
     */
    protected Writer writer;

    /**
     * All keys that the tracer already seen at least once (see modes {@link #MODE_CUMULATIVE}, {@link #MODE_SMART}.)
     */
    protected Set<Object> seenKeys;

    /**
     * Miss-accessed keys that the tracer has already seen once (see mode {@link #MODE_SMART}).
     */
    protected Set<Object> pendingKeys;

    /**
     * Sequence counter to ensure that some kind of primitive ordering is present.
     */
    protected int sequence;

    /**
     * Constructor.
     *
     * @param defaults
     *            UIDefaults instance to be traced.
     */
    public UIDefaultsTracer(CezanneUIDefaults defaults) {
        this.uiDefaults = defaults;
        this.mode = MODE_OFF;
        this.outputMode = OUTPUT_LOG;
        this.seenKeys = new HashSet<Object>();
        this.pendingKeys = new HashSet<Object>();
    }

    /**
     * Traces a query of the <code>key</code>. The result of the query is given in <code>value</code>.
     *
     * @param key
     *            Key that was asked.
     * @param value
     *            <code>null</code> or the result of the query.
     */
    public void trace(Object key, Object value) {
        // Check for settings change
        this.refreshSettings();

        switch (this.mode) {
        case MODE_CUMULATIVE:
            if (key instanceof String && value == null && !this.seenKeys.contains(key)) {
                this.seenKeys.add(key);
                this.emit(key, value);
            }
            break;

        case MODE_SMART:
            if (key instanceof String && value == null && !this.seenKeys.contains(key)) {
                if (!this.pendingKeys.contains(key)) {
                    // First occurrence: remember the key.
                    this.pendingKeys.add(key);
                } else {
                    // Key appeared at least twice.
                    this.pendingKeys.remove(key);

                    this.seenKeys.add(key);
                    this.emit(key, value);
                }
            }
            break;

        case MODE_UNREMARKABLE:
            this.emit(key, value);
            break;
        default:
            // Nothing to do.
        }
    }

    /**
     * Refresh the various settings (mode, log target).
     */
    protected void refreshSettings() {
        // --- Mode change? ---
        String value = this.uiDefaults.getLookAndFeel().getHelper().getTraceModeSetting().getValue();
        // Settings change?
        if (!CezanneStrings.equals(value, this.lookAndFeelName)) {
            this.updateMode(value);
        }

        // --- Target change? ---
        value = this.uiDefaults.getLookAndFeel().getHelper().getTraceTargetSetting().getValue();
        if (!CezanneStrings.equals(value, this.logTarget)) {
            this.openTarget(value);
        }
    }

    /**
     * A settings change has been detected.
     * Switch mode.
     *
     * @param value
     *            New log mode.
     */
    protected void updateMode(String value) {

        this.lookAndFeelName = value;
        if (this.lookAndFeelName == null || CezanneStrings.equalsIgnoreCase(this.lookAndFeelName, STRINGS[13])) {
            this.mode = MODE_OFF;
        } else {
            if (CezanneStrings.equalsIgnoreCase(this.lookAndFeelName, STRINGS[11])) {
                this.mode = MODE_UNREMARKABLE;
            } else if (CezanneStrings.equalsIgnoreCase(this.lookAndFeelName, STRINGS[14])) {
                this.mode = MODE_CUMULATIVE;
            } else if (CezanneStrings.equalsIgnoreCase(this.lookAndFeelName, STRINGS[12])) {
                this.mode = MODE_SMART;
            } else {
                LOG.warn(this, STRINGS[15] + this.lookAndFeelName + STRINGS[16]);
                this.mode = MODE_OFF;
            }
        }

        // Empty previous collections
        this.seenKeys.clear();
        this.pendingKeys.clear();
    }

    /**
     * A log target change has been detected.
     * Close the old log and open a new one.
     *
     * @param target
     *            New log name.
     */
    protected void openTarget(String target) {
        this.logTarget = target;

        // Close stream
        if (this.writer != null) {
            try {
                this.writer.close();

            } catch (IOException e) {
                LOG.warn(this, STRINGS[0], e);
            }
            this.writer = null;
        }

        // Open, if necessary
        if (this.logTarget == null || CezanneStrings.equalsIgnoreCase(this.logTarget, STRINGS[9])) {
            this.outputMode = OUTPUT_LOG;

        } else if (CezanneStrings.equalsIgnoreCase(this.logTarget, STRINGS[2])) {
            this.outputMode = OUTPUT_SYSTEM_OUT;

        } else if (CezanneStrings.toUpperCaseInvariantLocale(this.logTarget).startsWith(STRINGS[6])) {
            // Log to a file
            this.outputMode = OUTPUT_FILE;
            File file = new File(this.logTarget.substring(STRINGS[5].length()));
            try {
                this.writer = new BufferedWriter(new FileWriter(file, true));
                this.writer.write("\n");
                this.writer.write(STRINGS[10]);
                this.writer.write(STRINGS[7]);
                this.writer.flush();

            } catch (IOException e) {
                LOG.warn(this, STRINGS[1] + file + STRINGS[8], e);
                this.writer = null;
                this.outputMode = OUTPUT_LOG;
            }

        } else {
            LOG.warn(this, STRINGS[4] + this.logTarget + STRINGS[3]);
            this.outputMode = OUTPUT_LOG;
        }
    }

    /**
     * Emits the accessed <code>key</code> and its result to the set output target.
     *
     * @param key
     *            Key that was asked.
     * @param value
     *            <code>null</code> or the result (which is only for output).
     */
    protected void emit(Object key, Object value) {
        String message = this.format(key, value);

        switch (this.outputMode) {
        case OUTPUT_LOG:
            LOG.info(this, message);
            break;

        case OUTPUT_SYSTEM_OUT:
            System.out.println(message);
            break;

        case OUTPUT_FILE:
            if (this.writer != null) {
                try {
                    this.writer.write(message);
                    this.writer.write("\n");
                    this.writer.flush();

                } catch (IOException ioe) {
                    LOG.warn(this, STRINGS[20], ioe);
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * Formats a message of the key.
     *
     * @param key
     *            Key that was asked.
     * @param value
     *            <code>null</code> or the result, written with its class name.
     * @return The formatted string.
     */
    protected String format(Object key, Object value) {
        StringBuffer buffer = new StringBuffer();

        // Sequence number
        buffer.append(COUNTER_FORMAT.format(this.sequence++));
        buffer.append("\t");
        buffer.append(STRINGS[19]);

        // Key
        buffer.append("\t");
        if (key == null) {
            buffer.append(STRINGS[18]);
        } else {
            buffer.append(key.toString());
        }

        // Value
        buffer.append("\t");
        if (value == null) {
            buffer.append(STRINGS[17]);
        } else {
            buffer.append(value.toString());
            buffer.append("\t");
            buffer.append("");
            buffer.append(value.getClass().getName());
            buffer.append("");
        }

        return buffer.toString();
    }

    /**
     * Decodes an XOR-obfuscated string literal.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 7;
                break;
            case 1:
                key = 85;
                break;
            case 2:
                key = 54;
                break;
            case 3:
                key = 12;
                break;
            default:
                key = 100;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Tracer mode that logs nothing (default).
     */
    private static final int MODE_OFF = 0;

    /**
     * Tracer mode that logs every query.
     */
    private static final int MODE_UNREMARKABLE = MODE_OFF + 1;

    /**
     * Tracer mode that logs the non-existing elements only once.
     */
    private static final int MODE_CUMULATIVE = MODE_OFF + 2;

    /**
     * Tracer mode that logs elements only when they are used the second time.
     */
    private static final int MODE_SMART = MODE_OFF + 3;

    /**
     * Output {@link #LOG system log} (default).
     */
    private static final int OUTPUT_LOG = 0;

    /**
     * Output {@link System#out}.
     */
    private static final int OUTPUT_SYSTEM_OUT = 1;

    /**
     * Output a {@link #writer file}.
     */
    private static final int OUTPUT_FILE = 2;


    /**
     * Same as {@link #trace(Object, Object)}.
     */
    public void traceLookup(Object key, Object value) {
        trace(key, value);
    }
}
