package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.CezanneThemeServiceObject;

/**
 * Defines the top-level interface for any theme condition.
 */
@de.gardarix.util.integrated.API
@de.gardarix.util.integrated.CodeGroup("cezanne-core")
public interface CezanneCondition extends CezanneThemeServiceObject<CezanneCondition>, Cloneable
{

}
