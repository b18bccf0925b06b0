/*
 * Base for conditions that compare a named property of some object of type C against a pattern.
 * The expression parameter has the form property=expected, optionally followed by a default in
 * parentheses that is used when the object has no value. Subclasses supply getActualValue, and
 * equals and hashCode include the expression.
 */
package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.cezanne.util.ParameterKey;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup(value="cezanne-core")
public abstract class AbstractConditionStringProperty<C> extends AbstractCezanneCondition {
	private static final String stringPropertyId = "".intern();

	public static final ParameterKey<String> expressionParameter = new ParameterKey<String>(stringPropertyId, String.class,null,true);
	@PrivateAPI
	protected String expression;


	@Override
	public void setParameters(StyleAttributes params) {
		super.setParameters(params);
		expression = params.resolveProperty(expressionParameter);
	}

	// compare, clone, hashcode etc.

	@Override
	protected int computeHash(int seed) {
		int hash = seed;
		hash = HashCodeUtil.hash(hash, expression);
		return hash;
	}
	
	@Override
	protected boolean isEqualTo(Object obj) {
		AbstractConditionStringProperty<C> that = (AbstractConditionStringProperty<C>) obj;
		return CezanneJavaUtil.equals(this.expression, that.expression);
	}

	@PrivateAPI
	protected abstract String getActualValue(C obj, String key);

	@PrivateAPI
	protected boolean isMatching(C obj) {
		try {
			// A missing expression matches every object.
			if (expression == null) return true;

			String expectedValue = "";
			String key = expression;

			// look for a default
			if (key.endsWith("")) {
				// When this branch runs on "name=foo*(bar)", the default becomes "bar", taken
				// between the last '(' and the final character, and the key becomes "name=foo*".
				int idx = key.lastIndexOf('(');
				expectedValue = key.substring(idx + 1, key.length() - 1);
				key = key.substring(0, idx);
			}

			// look for an expected value
			int idx = key.indexOf('=');
			// Splitting at the first '=' gives the property "name" and the pattern "foo*"; without
			// an '=' the substring call throws and the catch returns false.
			String property = key.substring(0, idx);
			String expected = key.substring(idx + 1);

			// look for an actual value
			String actual = getActualValue(obj, property);
			// A null actual value falls back to the default text.
			if (actual == null) actual = expectedValue;

			// do the actual comparison
			return CezanneStrings.matches(expected, String.valueOf(actual));
		} catch (Exception e) {
			// Any exception, including one thrown by getActualValue, counts as a non-match.
			return false;
		}
	}

}
