package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.condition.ParsingCondition;
import de.gardarix.util.integrated.CodeGroup;

/**
 * An element that caches its condition after evaluation.
 */
@CodeGroup("cezanne-core")
public class ConditionElement {
    /** The element's condition after parsing. */
    protected ParsingCondition condition;

    /**
     * Get the condition.
     * @return the condition
     */
    public ParsingCondition getCondition() {
        return condition;
    }

    /**
     * Caches the condition after parsing.
     * @param condition the condition to cache
     */
    protected void setCondition(ParsingCondition condition) {
        this.condition = condition;
    }

    /**
     * Evaluates the condition of the parent ConditionElement.
     * The condition is taken from the stack only once and cached, so consequent calls
     * use the cached condition.
     * @param stack the current parsing stack
     * @return true if condition is fulfilled
     * @throws CezanneThemeParsingException if an error occurs
     */
    public static boolean evaluateCondition(ElementStack stack)
        throws CezanneThemeParsingException {

        Object objectEvent = stack.peekParent().getObject();

        if (!(objectEvent instanceof ConditionElement)) {
            throw new CezanneThemeParsingException(strings[1]);
        }

        ConditionElement condEvent =
            (ConditionElement) objectEvent;

        if (condEvent.getCondition() == null) {
            ElementEvent conditionEvent = stack.removeLast();
            Object conditionObject = conditionEvent.getObject();

            if (!(conditionObject instanceof ParsingCondition)) {
                throw new CezanneThemeParsingException(strings[0]);
            }

            condEvent.setCondition((ParsingCondition) conditionObject);
        }

        return condEvent.getCondition().getResult();
    }

    /** Strings for error messages. */
    private static final String[] strings;

    static {
        String[] strings_ = new String[2];

        for (int index = 0; index < strings_.length; index++) {
            char[] chars = "".toCharArray();
            int i = 0, l = chars.length;

            while (i < (l > 1 ? l : 1)) {
                chars[i] ^= (i % 5 == 1 ? 126 :
                        i % 5 == 3 ? 10 :
                        i % 5 == 2 ? 36 :
                        i % 5 == 0 ? 15 : 94);
                ++i;
            }

            strings_[index] = new String(chars).intern();
        }

        strings = strings_;
    }
}
