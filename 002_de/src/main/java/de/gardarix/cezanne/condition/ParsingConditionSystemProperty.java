/*
 * Compares a JVM system property against the condition string and stores the outcome: a null value
 * yields true, while a malformed or non-string value yields false. When CezanneProperty.flag is
 * set, each call also advances the shared depth counter.
 */
package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.sun.CezanneSunInternals;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup ("cezanne-core")
public class ParsingConditionSystemProperty extends ParsingCondition
{
    @Override
    public void applyTheme (CezanneTheme theme)
    {
        int d = depth;
        boolean result = true;

        Object value = getValue ();
        if (value != null)
        {
            result = false;
            if (value instanceof String)
            {
                try
                {
                    String condition = (String) value;
                    String defaultValue = "";

                    // A trailing parenthesized part is the fallback: for "a=b(c)" the '(' is at
                    // index 3, so defaultValue becomes "c" and condition becomes "a=b".
                    if (condition.endsWith (")"))
                    {
                        int index = condition.lastIndexOf ('(');
                        defaultValue = condition.substring (index + 1, condition.length () - 1);
                        condition = condition.substring (0, index);
                    }

                    // Without '=' indexOf gives -1 and substring throws, which the catch turns
                    // into false; "a=b" splits into key "a" and expected value "b".
                    int index = condition.indexOf ('=');
                    String key = condition.substring (0, index);
                    String valueFromCondition = condition.substring (index + 1);

                    Object valueFromSystemProperties = CezanneSunInternals.get ().getSystemProperties ()
                            .get (key);
                    if (valueFromSystemProperties == null)
                    {
                        valueFromSystemProperties = defaultValue;
                    }

                    // Case is ignored, so a property value "B" also matches the expected "b".
                    result = valueFromCondition.equalsIgnoreCase (String.valueOf (valueFromSystemProperties));
                }
                catch (Exception e)
                {
                    result = false;
                }
            }
        }

        try
        {
            this.result = result;
        }
        finally
        {
            if (CezanneProperty.flag)
            {
                d++;
                depth = d;
            }
        }
    }
}
