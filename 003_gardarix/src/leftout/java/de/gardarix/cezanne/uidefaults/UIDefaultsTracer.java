/*
 * Traces lookups of UI defaults by writing one tab-separated line per traced key and value to the
 * logger, to standard output or appended to a file. Each call to log first re-reads the trace mode
 * and trace target from the look-and-feel settings, and reconfigures only when one of them has
 * changed. The mode then decides whether the pair is written, and the output type decides where it
 * goes. The key sets hold per-mode state that is cleared on every mode change, and the sequence
 * counter numbers each written entry.
 */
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

@CodeGroup("cezanne-core")
public class UIDefaultsTracer {

    protected static final CezanneLogger logger;
    /**
     * Shared by all instances and created after the string table is filled, because its pattern
     * comes from that table.
     */
    protected static final DecimalFormat sequenceFormat;
    protected CezanneUIDefaults uiDefaults;
    protected String lookAndFeel;
    /**
     * 0 writes nothing, 1 writes every lookup, 2 writes the first miss of each String key, and 3
     * writes a String key's miss on its second request.
     */
    protected int mode;
    protected String logTarget;
    /**
     * 0 writes to the logger, 1 to System.out and 2 to the writer.
     */
    protected int outputType;
    protected Writer writer;
    /**
     * Keys already written in modes 2 and 3, so each key is written at most once until the mode
     * changes.
     */
    protected Set<Object> seenKeys;
    /**
     * Mode 3 keys that have missed once and are still waiting for a second miss.
     */
    protected Set<Object> pendingKeys;
    /**
     * Never reset, so numbering continues across mode and target changes.
     */
    protected int sequence;
    private static final String[] STRINGS;

    static {
        // String table, decoded once when the class is loaded
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
        // The logger and format are set after the loop, since the format reads table entry 21.
        logger = CezanneLogger.getLogger(UIDefaultsTracer.class);
        sequenceFormat = new DecimalFormat(STRINGS[21]);
    }

    /**
     * XORs each char with a key that cycles through five values by position; for example, position
     * 7 uses the key 8 because 7 % 5 is 2. Applying the same XOR twice gives back the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The mode string and target stay null here, so the first call to log compares the settings
     * against null.
     */
    public UIDefaultsTracer(CezanneUIDefaults uiDefaults) {
        this.uiDefaults = uiDefaults;
        this.mode = 0;
        this.outputType = (0);
        this.seenKeys = new HashSet();
        this.pendingKeys = new HashSet();
    }

    public void log(Object key, Object value) {
        this.refreshSettings();

        switch (this.mode) {
            case 1:
                this.logEntry(key, value);
                break;
            case 2:
                if (key instanceof String && value == null && !this.seenKeys.contains(key)) {
                    this.seenKeys.add(key);
                    this.logEntry(key, value);
                }
                break;
            case 3:
                // a missing key is only logged when it is requested for the second time
                if (key instanceof String && value == null && !this.seenKeys.contains(key)) {
                    if (!this.pendingKeys.contains(key)) {
                        this.pendingKeys.add(key);
                        break;
                    }
                    // Example: with key "a" missing three times, the first call parks it, the
                    // second writes it, and the third is silent because "a" is now in seenKeys.
                    this.pendingKeys.remove(key);
                    this.seenKeys.add(key);
                    this.logEntry(key, value);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Setters run only on a change, so the remembered keys and an open file survive repeated
     * calls.
     */
    protected void refreshSettings() {
        String traceMode = this.uiDefaults.getLookAndFeel().getSettings().getTraceMode().getStringValue();
        if (!CezanneStrings.equals(traceMode, this.lookAndFeel)) {
            this.setLookAndFeel(traceMode);
        }
        String traceTarget = this.uiDefaults.getLookAndFeel().getSettings().getTraceTarget().getStringValue();
        if (!CezanneStrings.equals(traceTarget, this.logTarget)) {
            this.setLogTarget(traceTarget);
        }
    }

    protected void setLookAndFeel(String lookAndFeel) {
        this.lookAndFeel = lookAndFeel;
        // Matching ignores case; a null value or table entry 4 turns tracing off without a
        // warning.
        if (this.lookAndFeel != null && !CezanneStrings.equalsIgnoreCase(this.lookAndFeel, STRINGS[4])) {
            if (CezanneStrings.equalsIgnoreCase(this.lookAndFeel, STRINGS[6])) {
                this.mode = (1);
            } else if (CezanneStrings.equalsIgnoreCase(this.lookAndFeel, STRINGS[5])) {
                this.mode = (2);
            } else if (CezanneStrings.equalsIgnoreCase(this.lookAndFeel, STRINGS[1])) {
                this.mode = (3);
            } else {
                logger.warn(this, STRINGS[3] + this.lookAndFeel + STRINGS[2]);
                this.mode = 0;
            }
        } else {
            this.mode = 0;
        }
        // A new mode starts with no remembered keys, even when the new mode equals the old one.
        this.seenKeys.clear();
        this.pendingKeys.clear();
    }

    protected void setLogTarget(String logTarget) {
        this.logTarget = logTarget;
        // The previous file is closed before any new target is chosen; a close failure only warns.
        if (this.writer != null) {
            try {
                this.writer.close();
            } catch (IOException e) {
                logger.warn(this, STRINGS[9], e);
            }
            this.writer = null;
        }

        if (this.logTarget == null || CezanneStrings.equalsIgnoreCase(this.logTarget, STRINGS[11])) {
            this.outputType = 0;
            return;
        }
        if (CezanneStrings.equalsIgnoreCase(this.logTarget, STRINGS[15])) {
            this.outputType = (1);
            return;
        }
        // The prefix test uppercases the target, and the file path is whatever follows the first
        // STRINGS[17].length() characters.
        if (CezanneStrings.toUpperCaseInvariantLocale(this.logTarget).startsWith(STRINGS[13])) {
            this.outputType = (2);
            File file = new File(this.logTarget.substring(STRINGS[17].length()));
            try {
                // Opening with append set to true keeps earlier traces; a blank line and the
                // header separate this session.
                this.writer = new BufferedWriter(new FileWriter(file, true));
                this.writer.write("\n");
                this.writer.write(STRINGS[12]);
                this.writer.write(STRINGS[10]);
                this.writer.flush();
            } catch (IOException e) {
                logger.warn(this, STRINGS[16] + file + STRINGS[8], e);
                this.writer = null;
                // If opening or writing the header fails, output falls back to the logger.
                this.outputType = 0;
            }
            return;
        }
        logger.warn(this, STRINGS[7] + this.logTarget + STRINGS[14]);
        this.outputType = 0;
    }

    protected void logEntry(Object key, Object value) {
        // Formatting runs before the switch, so the sequence advances even when a type-2 entry is
        // dropped because the writer is null.
        String entry = this.formatEntry(key, value);

        switch (this.outputType) {
            case 0:
                logger.info(this, entry);
                return;
            case 1:
                System.out.println(entry);
                return;
            case 2:
                if (this.writer != null) {
                    try {
                        this.writer.write(entry);
                        this.writer.write("\n");
                        // Flushing after every entry keeps the file complete if the process stops.
                        this.writer.flush();
                    } catch (IOException e) {
                        logger.warn(this, STRINGS[0], e);
                    }
                }
                return;
            default:
                return;
        }
    }

    protected String formatEntry(Object key, Object value) {
        StringBuffer sb = new StringBuffer();
        // Post-increment, so the first entry is numbered from 0.
        sb.append(sequenceFormat.format(sequence++));
        sb.append("\t");
        sb.append(STRINGS[19]);
        sb.append("\t");
        if (key == null) {
            sb.append(STRINGS[20]);
        } else {
            sb.append(key.toString());
        }
        sb.append("\t");
        // A non-null value adds a tab and its class name; for example, the value 5 ends the line
        // with "5", a tab and "java.lang.Integer".
        if (value == null) {
            sb.append(STRINGS[18]);
        } else {
            sb.append(value.toString());
            sb.append("\t");
            sb.append("");
            sb.append(value.getClass().getName());
            sb.append("");
        }
        return sb.toString();
    }

}
