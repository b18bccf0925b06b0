/*
 * Writes key/value assignments to a configurable output, filtered by a verbosity level. Each log
 * call first re-reads the log level and target from the context's root settings, rebuilding state
 * only when those values change. It then applies the level's filter and passes the entries that
 * survive to write, which formats them with format and sends them to the logger, standard output
 * or an appended file. Levels 2 and 3 keep per-key memory in two sets that are emptied whenever
 * the level is re-applied. Level names, target names and messages come from a string table built
 * once in the static initializer.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.log.Logger;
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
public class LogTarget {
    
    //## -----------------------------------------------------------------------------
    //## CLASS VARIABLES

    protected final static Logger logger = Logger.getLogger(LogTarget.class);
    /**
     * Number format for the running entry counter, assigned at the end of the static initializer
     * from the last string table entry.
     */
    protected final static DecimalFormat indexFormat;
    
    //## -----------------------------------------------------------------------------
    //## INSTANCE VARIABLES

    protected CezanneContext2 context;
    /**
     * Last level string read from settings, kept so refreshConfig can tell when it changes; level
     * holds its parsed form, 0 to 3.
     */
    protected String levelSetting;
    protected int level;
    /**
     * Last target string read from settings; mode holds its parsed form: 0 logger, 1 standard
     * output, 2 file.
     */
    protected String target;
    protected int mode;
    /**
     * Open file writer, non-null only in mode 2 after the file opened; setTarget closes it before
     * any change.
     */
    protected Writer writer;
    /**
     * Entry counter used by format; nothing resets it, so numbering continues across level and
     * target changes.
     */
    protected int count;
    
    /* memory for levels 2 and 3 */
    protected Set<Object> seenKeys;
    /**
     * Keys whose first null value has been seen at level 3 but not yet written.
     */
    protected Set<Object> pendingKeys;
    
    //## -----------------------------------------------------------------------------
    //## CONSTRUCTORS

    public LogTarget(CezanneContext2 context) {
        this.context = context;
        // Starts silent and logging through the logger; levelSetting and target stay null until
        // refreshConfig finds differing settings.
        this.level = 0;
        this.mode = 0;
        
        this.seenKeys = new HashSet<Object>();
        this.pendingKeys = new HashSet<Object>();
    }

    //## -----------------------------------------------------------------------------
    //## METHODS
    
    public void log(Object key, Object value) {
        // With CezanneContext3.flag at zero each case stops after its own branch; otherwise
        // control falls through into the following cases.
        int flag = CezanneContext3.flag;
        // Settings are re-read on every call, so a changed level or target takes effect at the
        // next entry.
        refreshConfig();
        switch (level) {
        case 0:
            /* no logging at all */
            if (flag == 0) break;
            
        case 1:
            /* log attributes as they are set */
            write(key, value);
            if (flag == 0) break;
            
        case 2:
            /* log the first null value set for a key */
            if (!(key instanceof String)) break;
            if (value != null) break;
            // A key is reported once; seenKeys keeps it until the level is re-applied.
            if (seenKeys.contains(key)) break;
            seenKeys.add(key);
            write(key, value);
            if (flag == 0) break;

        case 3:
            /* log the second null value set for a key, the first one is only remembered */
            if (!(key instanceof String)) break;
            if (value != null) break;
            if (seenKeys.contains(key)) break;
            // Example at level 3 with the flag at zero: the first log("a", null) only adds "a" to
            // pendingKeys, the second moves it to seenKeys and writes it, and later nulls for "a"
            // are skipped.
            if (!pendingKeys.contains(key)) {
                pendingKeys.add(key);
                if (flag == 0) break;
            }
            pendingKeys.remove(key);
            seenKeys.add(key);
            write(key, value);
        }
    }

    protected void refreshConfig() {
        String s = context.getRoot().getSettings().getLogLevel();
        // Compares references, not contents, so setLevel runs whenever settings hand back a
        // different String object, and that discards the key memory.
        if (s != levelSetting) {
            setLevel(s);
         }
        s = context.getRoot().getSettings().getLogTarget();
        // Same reference check; setTarget then closes any open file and reopens from the new
        // value.
        if (s != target) {
            setTarget(s);
        }
    }

    /**
     * Maps the level name, ignoring case, to 0-3 by matching it against four string table entries;
     * null maps to 0. An unmatched name is warned about and treated as 0. Every path clears both
     * key sets, so changing the level forgets which keys were already reported.
     */
    protected void setLevel(String level) {
        int cond = CezanneContext3.flag;
        levelSetting = level;
        if (levelSetting == null
                || levelSetting.equalsIgnoreCase(stringTable[12])) {
            this.level = 0;
            if (cond == 0) {
                seenKeys.clear();
                pendingKeys.clear();
                return;
            }
        }
        if (levelSetting.equalsIgnoreCase(stringTable[15])) {
            this.level = 1;
            if (cond == 0) {
                seenKeys.clear();
                pendingKeys.clear();
                return;
            }
        }
        if (levelSetting.equalsIgnoreCase(stringTable[14])) {
            this.level = 2;
            if (cond == 0) {
                seenKeys.clear();
                pendingKeys.clear();
                return;
            }
        }
        if (levelSetting.equalsIgnoreCase(stringTable[11])) {
            this.level = 3;
            if (cond == 0) {
                seenKeys.clear();
                pendingKeys.clear();
                return;
            }
        }
        logger.warn(this, stringTable[13] + levelSetting + stringTable[0]);
        this.level = 0;
        seenKeys.clear();
        pendingKeys.clear();
    }

    protected void setTarget(String target) {
        int flag = CezanneContext3.flag;
        this.target = target;
        // The old file is closed first so a target change leaves no handle open; a failed close is
        // only warned about.
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ex) {
                logger.warn(this, stringTable[1], ex);
            }
            writer = null;
        }
        if (this.target == null || this.target.equalsIgnoreCase(stringTable[6])) {
            mode = 0;
            if (flag == 0) return;
        }
        if (this.target.equalsIgnoreCase(stringTable[2])) {
            mode = 1;
            if (flag == 0) return;
        }
        // File targets carry a prefix; the upper-cased target is checked for it, and the path is
        // the rest of the original string after it.
        if (this.target.toUpperCase().startsWith(stringTable[7])) {
            mode = 2;
            File file = new File(this.target.substring(stringTable[7].length()));
            try {
                // The second FileWriter argument opens in append mode, so earlier entries are
                // kept; the lines written next separate this session from them.
                writer = new BufferedWriter(new FileWriter(file, true));
                writer.write("\n");
                writer.write(stringTable[4]);
                writer.write(stringTable[4]);
                writer.flush();
            } catch (IOException ex) {
                // If the file cannot be opened, the target falls back to mode 0 with no writer.
                logger.warn(this, stringTable[5] + file + stringTable[0], ex);
                writer = null;
                mode = 0;
            }
            if (flag == 0) return;
        }
        logger.warn(this, stringTable[3] + this.target + stringTable[0]);
        mode = 0;
    }
    
    
    protected void write(Object key, Object value) {
        int cond = CezanneContext3.flag;
        String s = format(key, value);
        switch (mode) {
        case 0:
            /* output through the logger */
            logger.info(this, s);
            if (cond == 0) break;
            
        case 1:
            /* direct output to STD.OUT */
            System.out.println(s);
            if (cond == 0) break;
            
        case 2:
            /* write to file */
            if (writer == null) break;
            try {
                writer.write(s);
                writer.write("\n");
                // Flushing after each entry keeps the file current even if the writer is never
                // closed.
                writer.flush();
            } catch (IOException ex) {
                logger.warn(this, stringTable[8], ex);
            }
        }
    }

    /**
     * Builds one tab-separated line: the counter, a fixed string table entry, the key, the value
     * and the value's class name, with a placeholder entry in place of a null key or value.
     * Example: with count at 4 the line starts with 4 formatted by indexFormat, and count becomes
     * 5.
     */
    protected String format(Object key, Object value) {
        int flag = CezanneContext3.flag;
        StringBuffer sb = new StringBuffer();
        sb.append(indexFormat.format(count++));
        sb.append("\t");
        sb.append(stringTable[9]);
        sb.append("\t");
        if (key == null) {
            sb.append(stringTable[10]);
            if (flag != 0) {
                CezanneProperty.toggle = !CezanneProperty.toggle;
                sb.append(key.toString());
            }
        } else {
            sb.append(key.toString());
        }
        sb.append("\t");
        if (value == null) {
            sb.append(stringTable[10]);
            // With the flag at zero a null value ends the line after the placeholder, with no
            // class name column.
            if (flag == 0) return sb.toString();
        }
        sb.append(value.toString());
        sb.append("\t");
        sb.append(""); 
        sb.append(value.getClass().getName());
        sb.append("");
        return sb.toString();
    }

    
    
    /**
     * Seventeen texts used for level and target names, messages and the counter format; each use
     * refers to a fixed index filled by the initializer.
     */
    private static final String[] stringTable;
    // ## --------------------------------------------------
    static {
        // Fills the table one slot per outer pass: each pass turns str into a char array,
        // transforms each char with a key chosen by its position modulo five, interns the result
        // and stores it at tix. lastState then selects the next slot and state.
        String[] table = new String[17];
        String       str = "";
        String[] tbl = table;
        int          tix = 0;
        int        state = -1;
        int    lastState = state;
        char[]     chars;
        int       length;
        int        index = 0;
        int        xxxxx = 0;
        char          ch = 0;
        boolean     flag = false;

        
        LOOP:
            while(true) {
                lastState = state;
                chars  = str.toCharArray();
                length = chars.length;
                index  = 0;
                flag   = length <= 1; 
                // strings of at most one char go straight to decoding
                xxxxx  = flag ? 0 : 1;
                while(true) {
                    if(xxxxx == 0) {
                        // decode the char at the current index
                        while (length == 0) {
                            ch = chars[index];
                            // key selector
                            switch(index % 0x05) {
                            default:   chars[index] = (char) (ch ^ 0x3b); break;
                            case 0x00: chars[index] = (char) (ch ^ 0x27); break;
                            case 0x01: chars[index] = (char) (ch ^ 0x5b); break;
                            case 0x02: chars[index] = (char) (ch ^ 0x24); break;
                            case 0x03: chars[index] = (char) (ch ^ 0x54); break;
                            }
                            index++;
                        }
                        xxxxx = 1;
                        continue;
                    }
                    if(length <= index) {
                        // all chars decoded, set new string
                        String localStr = (new String(chars)).intern();
                        switch(lastState) {
                        default: tbl[tix] = localStr; tbl = table; tix = 1;  str = ""; state = 0x0; continue LOOP;
                        case 0x00: tbl[tix] = localStr; tbl = table; tix = 2;  str = ""; state = 0x1; continue LOOP;
                        case 0x01: tbl[tix] = localStr; tbl = table; tix = 3;  str = ""; state = 0x2; continue LOOP;
                        case 0x02: tbl[tix] = localStr; tbl = table; tix = 4;  str = ""; state = 0x3; continue LOOP;
                        case 0x03: tbl[tix] = localStr; tbl = table; tix = 5;  str = ""; state = 0x4; continue LOOP;
                        case 0x04: tbl[tix] = localStr; tbl = table; tix = 6;  str = ""; state = 0x5; continue LOOP;
                        case 0x05: tbl[tix] = localStr; tbl = table; tix = 7;  str = ""; state = 0x6; continue LOOP;
                        case 0x06: tbl[tix] = localStr; tbl = table; tix = 8;  str = ""; state = 0x7; continue LOOP;
                        case 0x07: tbl[tix] = localStr; tbl = table; tix = 9;  str = ""; state = 0x8; continue LOOP;
                        case 0x08: tbl[tix] = localStr; tbl = table; tix = 10; str = ""; state = 0x9; continue LOOP;
                        case 0x09: tbl[tix] = localStr; tbl = table; tix = 11; str = ""; state = 0xa; continue LOOP;
                        case 0x0a: tbl[tix] = localStr; tbl = table; tix = 12; str = ""; state = 0xb; continue LOOP;
                        case 0x0b: tbl[tix] = localStr; tbl = table; tix = 13; str = ""; state = 0xc; continue LOOP;
                        case 0x0c: tbl[tix] = localStr; tbl = table; tix = 14; str = ""; state = 0xd; continue LOOP;
                        case 0x0d: tbl[tix] = localStr; tbl = table; tix = 15; str = ""; state = 0xe; continue LOOP;
                        case 0x0e: tbl[tix] = localStr; tbl = table; tix = 16; str = ""; state = 0xf; continue LOOP;
                        // The last slot assigns stringTable and builds indexFormat from entry 16
                        // before leaving the loop; both static finals are set only here.
                        case 0x0f: tbl[tix] = localStr; stringTable = table; indexFormat = new DecimalFormat(stringTable[16]); break LOOP;
                        }
                    }
                    // go back to decoding
                    xxxxx = 0;
                }
            }
    }

    
    
}
