/*
 * Theme-parsing conditions: applyTheme stores the outcome, and getResult reads it back, false
 * before any applyTheme call.
 */
package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup ("cezanne-core")
public abstract class ParsingCondition extends Condition
{
    protected boolean result;

    public abstract void applyTheme(CezanneTheme theme);

    public boolean getResult()
    {
        return result;
    }
}
