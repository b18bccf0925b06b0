package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CloneRuntimeException;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.net.URL;

/**
 * This is a helper class for implementing conditions. Subclasses should also implement {@link Cloneable} and make use of {@link #clone()} in
 * their constructors for generating new instances of the condition.
 * 
 * 
 */
@API
@CodeGroup(value="cezanne-core")
public abstract class AbstractCezanneCondition implements CezanneCondition {

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public int getPriority() {
		return 2000;
	}
	
	@Override
	@ReflectionTarget
	public CezanneCondition getService() {
		return CezanneJavaUtil.getService(this);
	}

	@Override
	public void setCezanneId(CezanneId id) {
	}

	@Override
	@ReflectionTarget
	public void setParent(CezanneCondition parent) {
		if(parent!=null) throw new UnsupportedOperationException(getClass().getSimpleName() + messages[5]);
	}
	
	/**
	 * Most conditions have no parameters, but subclasses should override this method in order to support appropriate parsing.
	 */
	@Override
	public void setParameters(StyleAttributes params) {
	}

	/**
	 * Subclasses which have theme conditions as subconditions must use this method in order to evaluate theme conditions correctly.
	 * 
	 * @param tc
	 *            the subcondition, transmitting its theme conditions
	 * @param theme
	 *            the theme used when evaluating subconditions
	 */
	protected void evaluateThemeCondition(CezanneCondition tc, CezanneTheme theme) {
		if(tc==null) return;
		if (!(tc instanceof CezanneConditionParsing)) throw new IllegalArgumentException(messages[0]+tc);
		((CezanneConditionParsing) tc).evaluateTheme(theme);
	}

	/**
	 * Subclasses which have theme conditions as subconditions must use this method in order to evaluate theme conditions correctly.
	 * 
	 * @param tc
	 *            the subcondition, transmitting its theme conditions
	 * @return the return value from calling isMatchingTheme() on the CezanneConditionParsing subcondition, or false for null
	 */
	protected boolean matchesTheme(CezanneCondition tc) {
		if(tc==null) return false;
		if (!(tc instanceof CezanneConditionParsing)) throw new IllegalArgumentException(messages[4]+tc);
		return ((CezanneConditionParsing) tc).isMatchingTheme();
	}

	/**
	 * Subclasses which have context conditions as subconditions must use this method in order to evaluate context conditions correctly.
	 * 
	 * @param tc
	 *            the subcondition, transmitting its context conditions
	 * @param cc
	 *            the current context of the component the style is applied to
	 * @return the return value form calling isMatchingContext on the CezanneConditionContext subcondition, or false for null
	 */
	protected boolean matchesContext(CezanneCondition tc, CezanneContext<?> cc) {
		if(tc==null) return false;
		if (!(tc instanceof CezanneConditionContext)) throw new IllegalArgumentException(messages[2]+tc);
		return ((CezanneConditionContext) tc).isMatchingContext(cc);
	}

	/**
	 * Subclasses which have context conditions as subconditions must use this method in order to evaluate context conditions correctly.
	 * 
	 * @param tc
	 *            the subcondition
	 * @param cc
	 *            the current context
	 * @param url
	 *            the url in question
	 * @return the return value form calling matchesUrl on the CezanneConditionCIF subcondition, or false for null
	 */
	protected boolean matchesUrl(CezanneCondition tc, CezanneContext<?> cc, URL url) {
		if(tc==null) return false;
		if (!(tc instanceof CezanneConditionCIF)) throw new IllegalArgumentException(messages[1]+tc);
		return ((CezanneConditionCIF) tc).matchesUrl(cc, url);
	}

	/**
	 * Subclasses which have context conditions as subconditions must use this method in order to evaluate context conditions correctly.
	 * 
	 * @param tc
	 *            the subcondition
	 * @param cc
	 *            the current context
	 * @param id
	 *            the id of the color or image in question
	 * @param usage
	 *            the usage of the color or image in question
	 * @return the return value form calling matchesId on the CezanneConditionCIF subcondition, or false for null
	 */
	protected boolean matchesId(CezanneCondition tc, CezanneContext<?> cc, CezanneId id, ColorUsage usage) {
		if(tc==null) return false;
		if (!(tc instanceof CezanneConditionCIF)) throw new IllegalArgumentException(messages[3]+tc);
		return ((CezanneConditionCIF) tc).matchesId(cc, id, usage);
	}

	/*
	 * Compare, clone, hashcode implementation
	 */

	@Override
	public AbstractCezanneCondition clone() {
		try {
			@SuppressWarnings("unchecked")
			AbstractCezanneCondition clone = (AbstractCezanneCondition) super.clone();
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new CloneRuntimeException(this, e);
		}
	}

	@Override
	public int hashCode() {
		int hash = HashCodeUtil.seed(getClass());
		hash = computeHash(hash);
		return hash;
	}
	
	/**
	 * Subclasses which contain parameters must override this method to contribute to the hashcode.
	 */
	protected int computeHash(int seed){
		return seed;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		return isEqualTo(obj);
	}
	
	/**
	 * Subclasses which contain parameters must override this method for equals.
	 */
	protected boolean isEqualTo(Object obj){
		return true;
	}

	private static final String[] messages = new String[]{
		"",
		"",
		"",
		"",
		"",
		""
	};

}
