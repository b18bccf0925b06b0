/*
 * Conditions tested against a rendering context; each subclass answers matches from the component
 * and colors the context supplies.
 */
package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * @see de.gardarix.cezanne.condition.Condition
 */
@CodeGroup ("cezanne-core")
public abstract class ContextCondition extends Condition
{
    @PrivateAPI
    public abstract boolean matches (CezanneContext<?> context);
}
