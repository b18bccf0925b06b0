/*
 * Sets result to whether the theme's options contain the extension named by the string value; a
 * null value always yields true and any other non-string value false.
 */
package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup ("cezanne-core")
public class ParsingConditionExtensionAvailable extends ParsingCondition
{
    @Override
    public void applyTheme (CezanneTheme theme)
    {
        int d = depth;
        boolean result = false;

        Object value = getValue ();
        if (value == null)
        {
            result = true;
            // At depth zero the method returns here; at any other depth it also toggles the shared
            // CezanneProperty.flag before storing true.
            if (d == 0)
            {
                this.result = result;
                return;
            }
            CezanneProperty.flag = !CezanneProperty.flag;
        }
        if (value instanceof String)
        {
            result = theme.getOptions ().containsExtension ((String) value);
        }
        this.result = result;
    }
}
