/*
 * Pairs one style with the element selector it is bound to, gives read access to both, and builds
 * a short text form for logging. The constructor sets both references, and the class has no
 * setters for them. CezanneStyleBindingAnalysis wraps these bindings as candidates and ranks them
 * by their selector's id and their style's name.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.FieldStringBuilder;
import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

/**
 * Simple class as struct with no functionality to bind a style to a selector.
 */
@CodeGroup("cezanne-core")
public class StyleBinding implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * May be null as far as describe is concerned, but CandidateComparator calls getName on it
     * without a check.
     */
    protected CezanneStyle style;
    /**
     * The analysis comparator calls getId(0, 0) on this selector, so a binding that takes part in
     * sorting needs a non-null selector.
     */
    protected ElementSelector selector;

    /**
     * Field labels used by describe, filled once by the static initializer.
     */
    private static final String[] STRINGS;

    // decodes the field labels used by this class
    static {
        String[] decoded = new String[2];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextCase = -1;
        decode: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int done;
            if (length <= 1) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    char[] work = buffer;
                    int index = pos;
                    while (index < work.length) {
                        char ch = work[index];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 67;
                                break;
                            case 1:
                                key = 12;
                                break;
                            case 2:
                                key = 91;
                                break;
                            case 3:
                                key = 63;
                                break;
                            default:
                                key = 116;
                                break;
                        }
                        work[index] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        index = limit;
                    }
                    done = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    switch (currentCase) {
                        case 0:
                            target[slot] = value;
                            STRINGS = decoded;
                            break decode;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextCase = 0;
                            continue decode;
                    }
                }
                done = 0;
            }
        }
    }
    
    /**
     * @param style the bound style
     * @param selector the selector the style is bound to
     */
    public StyleBinding(CezanneStyle style, ElementSelector selector) {
        // Stores both references as given, with no null checks and no copies.
        this.style = style;
        this.selector = selector;
    }

    /**
     * @return the selector
     */
    public ElementSelector getSelector() {
        return selector;
    }

    /**
     * @return the style
     */
    public CezanneStyle getStyle() {
        return style;
    }
    
    @Override
    public String toString() {
        return describe().toString();
    }
    
    /**
     * Shows the style only by its name, not its own fields, which keeps each binding to a single
     * short entry.
     */
    protected FieldStringBuilder describe() {
        FieldStringBuilder fb = new FieldStringBuilder(this);
        // A null style is printed as an empty name. Otherwise the text is whatever getName
        // returns, which is null for a style without an id.
        fb.addStringField(STRINGS[1], style != null ? style.getName() : "");
        fb.addField(STRINGS[0], selector);
        return fb;
    }

}
