/*
 * Base for theme conditions: holds one untyped value for subclasses, plus a static depth counter
 * shared by every instance.
 */
package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.util.WrappedException;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup ("cezanne-core")
public abstract class Condition implements Cloneable
{
    protected Object value;

    public static int depth;

    public Object getValue ()
    {
        return value;
    }

    public void setValue (Object value)
    {
        this.value = value;
    }

    @Override
    public Condition clone ()
    {
        try
        {
            // Object.clone makes a shallow copy, so the copy shares the same value object.
            return (Condition) super.clone ();
        }
        catch (CloneNotSupportedException e)
        {
            throw new WrappedException (this, e);
        }
    }
}
