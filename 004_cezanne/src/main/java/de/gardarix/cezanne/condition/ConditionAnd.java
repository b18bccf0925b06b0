/*
 * Combines a list of subconditions with logical AND for theme, context, URL and id matching.
 * setParameters reads the list from the style parameters and must run before any matching method.
 * Each matching method walks the list in order and stops at the first subcondition that fails.
 */
package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.util.ListParameterKey;
import de.gardarix.cezanne.util.ParameterKey;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.net.URL;
import java.util.List;

/**
 * Returns true, if and only if all subconditions return true.
 * 
 * 
 */
@ReflectionTarget
@CodeGroup(value="cezanne-core")
public class ConditionAnd extends AbstractCezanneCondition implements CezanneConditionParsing, CezanneConditionContext, CezanneConditionCIF {
	public static final ParameterKey<List<CezanneCondition>> conditionsParameter = new ListParameterKey<CezanneCondition>(null,CezanneCondition.class);

	private static final String conditionId = "".intern();

	protected List<CezanneCondition> conditions;

	@Override
	public String getID() {
		return conditionId;
	}

	@Override
	public void setParameters(StyleAttributes params) {
		super.setParameters(params);
		// The list is null when the parameter is absent; the matching methods treat null the same
		// as an empty list.
		conditions = params.resolveProperty(conditionsParameter);
	}

	@Override
	public void evaluateTheme(CezanneTheme theme) {
		for (CezanneCondition tc : conditions)
			applyThemeCondition(tc, theme);
	}

	@Override
	public boolean isMatchingTheme() {
		// An empty or missing list matches nothing rather than everything. A null entry counts as
		// a failed match, and an entry that does not implement CezanneConditionParsing makes
		// matchesTheme throw IllegalArgumentException.
		if (conditions==null || conditions.isEmpty()) return false;
		for (CezanneCondition tc : conditions)
			if (!matchesTheme(tc)) return false;
		return true;
	}

	@Override
	public boolean isMatchingContext(CezanneContext<?> cc) {
		// The same rule applies to context matching: every entry must implement
		// CezanneConditionContext, or an IllegalArgumentException is thrown.
		if (conditions==null || conditions.isEmpty()) return false;
		for (CezanneCondition tc : conditions)
			if (!matchesContext(tc, cc)) return false;
		return true;
	}

	@Override
	public boolean matchesUrl(CezanneContext<?> cc, URL url) {
		if (conditions==null || conditions.isEmpty()) return false;
		for (CezanneCondition tc : conditions)
			if (!conditionMatchesUrl(tc, cc, url)) return false;
		return true;
	}

	@Override
	public boolean matchesId(CezanneContext<?> cc, CezanneId id, ColorUsage usage) {
		if (conditions==null || conditions.isEmpty()) return false;
		for (CezanneCondition tc : conditions)
			if (!conditionMatchesId(tc, cc, id, usage)) return false;
		return true;
	}
}
