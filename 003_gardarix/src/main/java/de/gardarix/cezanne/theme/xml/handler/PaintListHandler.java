/*
 * Builds a RuleTable for one element in two steps. parseElement produces the table, either a clone
 * of a given startBlock or a new empty one. parseChildren then appends each Weighted child in
 * document order. Any child that is not Weighted aborts parsing. The element name comes from
 * decode during class initialization.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.Weighted;
import de.gardarix.cezanne.RuleTable;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * builds a rule table from weighted child entries, starting from a copy of an existing table if there is one
 */
@CodeGroup("cezanne-core")
public class PaintListHandler extends AbstractElementHandler<RuleTable> {
    
    public PaintListHandler() {
        super(ELEMENT_NAME, false, true, true);
    }

    @Override
    protected RuleTable parseElement(CezanneThemeParserHandler ph, String element, CezanneId parent, RuleTable startBlock, List<ElementAttribute> attributes)
            throws CezanneThemeParsingException {
        RuleTable pt;
        // Later additions go to the clone rather than to the startBlock object itself.
        if (startBlock != null) {
            pt = startBlock.clone();
        }
        else {
            pt = new RuleTable();
        }
        return pt;
    }

    @Override
    protected RuleTable parseChildren(CezanneThemeParserHandler ph, String element, CezanneId parent, RuleTable startBlock, List<Object> children)
            throws CezanneThemeParsingException {
        // startBlock must be non-null whenever children exist, since each entry is added to it. An
        // empty child list returns the table as it is.
        for (Object o: children) {
            if (o instanceof Weighted) {
                startBlock.add((Weighted)o);
            }
            else {
                // Parsing stops at the first non-Weighted child, after the Weighted children
                // before it were already added.
                throw unexpected(o);
            }
        }
        return startBlock;
    }

    /**
     * removes the XOR masking from an embedded string and interns the result
     */
    private static String decode(String masked) {
        final char[] chars = masked.toCharArray();
        // The key cycles by position over this class's five values, and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    private static final String ELEMENT_NAME = decode("");
}
