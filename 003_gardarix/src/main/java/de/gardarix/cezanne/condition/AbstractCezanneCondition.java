package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CloneRuntimeException;
import de.gardarix.cezanne.util.HashCodeUtil;

import java.net.URL;

/**
 * Basic implementation of {@link CezanneCondition}.
 * <p>
 * Parents are not supported: setting a non-null parent throws an {@link UnsupportedOperationException}. (If the parameter has the value of null, no exception is thrown.)
 * <p>
 * The helper methods {@link #applyThemeCondition(CezanneCondition, CezanneTheme)}, {@link #matchesTheme(CezanneCondition)}, {@link #matchesContext(CezanneCondition, CezanneContext)}, {@link #conditionMatchesUrl(CezanneCondition, CezanneContext, URL)} and {@link #conditionMatchesId(CezanneCondition, CezanneContext, CezanneId, ColorUsage)} pass the check on to the given condition (if existing).
 */
@de.gardarix.util.integrated.API
@de.gardarix.util.integrated.CodeGroup("cezanne-core")
public abstract class AbstractCezanneCondition implements CezanneCondition
{

	private static final String[] MESSAGES = new String[6];

	static
	{
		// decodes the message prefixes used by the helper methods
		String[] encoded = { "", "", "", "", "", "" };
		int[] key = { 41, 71, 18, 101, 13 };
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			int i = 0;
			while (i < chars.length)
			{
				chars[i] ^= key[i % 5];
				i++;
			}
			MESSAGES[n] = new String(chars).intern();
		}
	}

	/**
	 * Constructor.
	 */
	public AbstractCezanneCondition()
	{
	}

	@Override
	public boolean isSupported()
	{
		return true;
	}

	@Override
	public int getPriority()
	{
		return 2000;
	}

	@de.gardarix.util.integrated.ReflectionTarget
	@Override
	public CezanneCondition getService()
	{
		return CezanneJavaUtil.copy(this);
	}

	@Override
	public void setCezanneId(CezanneId cezanneId)
	{
	}

	@de.gardarix.util.integrated.ReflectionTarget
	@Override
	public void setParent(CezanneCondition parent)
	{
		if (parent != null)
			throw new UnsupportedOperationException(getClass().getSimpleName() + MESSAGES[1]);
	}

	@Override
	public void setParameters(ParameterSet parameterSet)
	{
	}

	/**
	 * Will call {@link CezanneConditionParsing#evaluateTheme(CezanneTheme)} on the given condition.
	 * <p>
	 * It is not recommended to call this method.
	 * 
	 * @param condition
	 *            the condition - a {@link CezanneConditionParsing} instance
	 * @param theme
	 *            the theme
	 * @throws IllegalArgumentException
	 *             if the condition is not a CezanneConditionParsing
	 */
	protected void applyThemeCondition(CezanneCondition condition, CezanneTheme theme)
	{
		if (condition == null)
			return;

		if (condition instanceof CezanneConditionParsing)
			((CezanneConditionParsing) condition).evaluateTheme(theme);
		else
			throw new IllegalArgumentException(MESSAGES[5] + condition);
	}

	/**
	 * Will assert that the given condition matches theme, if it is a {@link CezanneConditionParsing}. If not, this method will throw an exception.
	 * <p>
	 * It is not recommended to call this method.
	 * 
	 * @param condition
	 *            the condition - a {@link CezanneConditionParsing} instance
	 * @return true if the condition exists and is matching the theme
	 * @throws IllegalArgumentException
	 *             if the condition is not a CezanneConditionParsing
	 */
	protected boolean matchesTheme(CezanneCondition condition)
	{
		if (condition == null)
			return false;

		if (condition instanceof CezanneConditionParsing)
			return ((CezanneConditionParsing) condition).isMatchingTheme();
		else
			throw new IllegalArgumentException(MESSAGES[0] + condition);
	}

	/**
	 * Will assert that the given condition matches context, if it is a {@link CezanneConditionContext}. If not, this method will throw an exception.
	 * <p>
	 * It is not recommended to call this method.
	 * 
	 * @param condition
	 *            the condition - a {@link CezanneConditionContext} instance
	 * @return true if the condition exists and is matching the context
	 * @param context
	 *            the context
	 * @throws IllegalArgumentException
	 *             if the condition is not a CezanneConditionContext
	 */
	protected boolean matchesContext(CezanneCondition condition, CezanneContext<?> context)
	{
		if (condition == null)
			return false;

		if (condition instanceof CezanneConditionContext)
			return ((CezanneConditionContext) condition).isMatchingContext(context);
		else
			throw new IllegalArgumentException(MESSAGES[4] + condition);
	}

	/**
	 * Will assert that the given condition matches url, if it is a {@link CezanneConditionCIF}. If not, this method will throw an exception.
	 * <p>
	 * It is not recommended to call this method.
	 * 
	 * @param condition
	 *            the condition - a {@link CezanneConditionCIF} instance
	 * @return true if the condition exists and is matching the url
	 * @param context
	 *            the context
	 * @param url
	 *            the url
	 * @throws IllegalArgumentException
	 *             if the condition is not a CezanneConditionCIF
	 */
	protected boolean conditionMatchesUrl(CezanneCondition condition, CezanneContext<?> context, URL url)
	{
		if (condition == null)
			return false;

		if (condition instanceof CezanneConditionCIF)
			return ((CezanneConditionCIF) condition).matchesUrl(context, url);
		else
			throw new IllegalArgumentException(MESSAGES[3] + condition);
	}

	/**
	 * Will assert that the given condition matches id, if it is a {@link CezanneConditionCIF}. If not, this method will throw an exception.
	 * <p>
	 * It is not recommended to call this method.
	 * 
	 * @param condition
	 *            the condition - a {@link CezanneConditionCIF} instance
	 * @return true if the condition exists and is matching the id
	 * @param context
	 *            the context
	 * @param cezanneId
	 *            the id
	 * @param usage
	 *            the usage
	 * @throws IllegalArgumentException
	 *             if the condition is not a CezanneConditionCIF
	 */
	protected boolean conditionMatchesId(CezanneCondition condition, CezanneContext<?> context, CezanneId cezanneId, ColorUsage usage)
	{
		if (condition == null)
			return false;

		if (condition instanceof CezanneConditionCIF)
			return ((CezanneConditionCIF) condition).matchesId(context, cezanneId, usage);
		else
			throw new IllegalArgumentException(MESSAGES[2] + condition);
	}

	// Object: clone, hashCode, equals

	@Override
	public AbstractCezanneCondition clone()
	{
		try
		{
			return (AbstractCezanneCondition) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new CloneRuntimeException(this, e);
		}
	}

	@Override
	public int hashCode()
	{
		int hash = HashCodeUtil.seed(getClass());
		hash = adjustHash(hash);
		return hash;
	}

	protected int adjustHash(int hash)
	{
		return hash;
	}

	@Override
	public boolean equals(Object object)
	{
		if (object == this)
			return true;
		if (object == null)
			return false;
		if (getClass() != object.getClass())
			return false;

		return isEqualTo(object);
	}

	/**
	 * Will be called if object is not <code>null</code> and has the same class (runtime class) as this object.
	 * 
	 * @param object
	 *            the object to compare
	 * @return true if the object should be considered equal to this object
	 */
	protected boolean isEqualTo(Object object)
	{
		return true;
	}


	/**
	 * Takes the parameters of the condition from the attributes of its theme element; this condition has none.
	 */
	public void setParameters(de.gardarix.cezanne.StyleAttributes params)
	{
	}
}
