package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.theme.CezanneTheme;

@de.gardarix.util.integrated.API
@de.gardarix.util.integrated.CodeGroup("cezanne-core")
public interface CezanneConditionParsing extends CezanneCondition
{

	/**
	 * Evaluates this condition against the given theme.
	 * <p>
	 * It is not recommended to call this method.
	 * 
	 * @param theme
	 *            the theme
	 */
	@de.gardarix.util.integrated.PrivateAPI void evaluateTheme(CezanneTheme theme);

	/**
	 * Tells whether this condition matches the theme.
	 * <p>
	 * It is not recommended to call this method.
	 * 
	 * @return true if the condition is matching the theme
	 */
	@de.gardarix.util.integrated.PrivateAPI boolean isMatchingTheme();
	
	
}
