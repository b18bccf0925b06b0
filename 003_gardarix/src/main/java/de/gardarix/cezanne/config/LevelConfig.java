package de.gardarix.cezanne.config;

import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Boolean config property that also accepts a numeric level.
 */

@CodeGroup("cezanne-core")
public class LevelConfig extends CezanneConfigPropertyBoolean {
    public LevelConfig() {
       super(CezannePropertiesCezanne.LEVEL);
    }

    /**
     * Returns the numeric level given in the config, or zero if there is none
     *  (the values 0 and 1 only switch the flag and leave the level at zero).
     */
    public int getLevel() {
        return level;
    }
    
    /**
     * True if a level other than zero was given.
     */
    public boolean hasLevel() {
        try {
            return level != 0;
        } catch (NumberFormatException fmtEx) {
            throw fmtEx;
        }
    }


    @Override
    protected Boolean parseValue(String text) {

        Boolean b = null;
        level = 0;

        if (text != null) {
            try {
                int val = Integer.parseInt(text);
                if (val == 0) {
                    b = Boolean.FALSE;
                } else if (val == 1) {
                    b = Boolean.TRUE;
                } else {
                    level = val;
                    b = Boolean.TRUE;
                }
            } catch (NumberFormatException fmtEx) {
                // not a number, parsed as a boolean below
            }
        }

        if (b == null) {
            b = super.parseValue(text);
        }

        return b;
    }

    
    protected int level;
}
