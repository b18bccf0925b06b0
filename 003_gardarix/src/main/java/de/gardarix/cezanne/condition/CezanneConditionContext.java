package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.CezanneContext;

@de.gardarix.util.integrated.PrivateAPI
@de.gardarix.util.integrated.CodeGroup("cezanne-core")
public interface CezanneConditionContext extends CezanneCondition
{

	/**
	 * Tests whether this condition matches the given context.
	 * <p>
	 * It is not recommended to call this method.
	 * 
	 * @param context
	 *            the context
	 * @return true if the condition is matching the context
	 */
	 @de.gardarix.util.integrated.PrivateAPI boolean isMatchingContext(CezanneContext<?> context);
	
	
}
