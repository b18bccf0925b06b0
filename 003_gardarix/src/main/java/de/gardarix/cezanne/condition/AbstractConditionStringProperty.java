package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.cezanne.util.PropertySpec;

/**
 * Base class for conditions which access a certain property (by name) and compare it to a specified value. 
 * 
 * @param <C> the context class 
 */
@de.gardarix.util.integrated.ReflectionTarget
@de.gardarix.util.integrated.CodeGroup("cezanne-core")
public abstract class AbstractConditionStringProperty<C> extends AbstractCezanneCondition
{

    private static final String propertyName;

    public static final PropertySpec<String> expressionProperty;

    static
    {
        // decodes the name of the expression parameter
        char[] chars = "".toCharArray();
        int[] key = { 127, 89, 105, 3, 119 };
        int i = 0;
        while (i < chars.length)
        {
            chars[i] ^= key[i % 5];
            i++;
        }
        propertyName = new String(chars).intern();
        expressionProperty = new PropertySpec<String>(propertyName, String.class, null, true);
    }

    @de.gardarix.util.integrated.PrivateAPI
    protected String expression;

    public AbstractConditionStringProperty()
    {
        super();
    }
    
    @Override
    public void setParameters(ParameterSet parameterSet)
    {
        super.setParameters(parameterSet);
        
        expression = parameterSet.getParameter(expressionProperty);
    }

    @Override
    protected int adjustHash(int hash)
    {
        hash = HashCodeUtil.hash(hash, expression);
        return hash;
    }

    @Override
    protected boolean isEqualTo(Object object)
    {
        AbstractConditionStringProperty<?> csp = (AbstractConditionStringProperty<?>) object;
        return CezanneJavaUtil.equals(expression, csp.expression);
    }

    /**
     * Will be called to retrieve the value of the specified property.
     * @param context the matching context
     * @param name the name of the property
     * @return the value of the given property
     */
    @de.gardarix.util.integrated.PrivateAPI
    protected abstract String getActualValue(C context, String name);
    
    /**
     * Will be called to check match of current expression.
     * @param context the context
     * @return true if the expression matches the context
     */
    @de.gardarix.util.integrated.PrivateAPI
    protected boolean isMatching(C context)
    {
    	if (expression == null)
    		return true;

    	try
    	{
    		String defaultValue = "";

    		String temp = expression;
    		if (temp.endsWith(""))
    		{
    			int pos = temp.lastIndexOf('(');
    			defaultValue = temp.substring(pos + 1, temp.length() - 1);
    			temp = temp.substring(0, pos);
    		}

    		int pos = temp.indexOf('=');
    		final String name = temp.substring(0, pos);
    		final String matcher = temp.substring(pos + 1);

    		String value = getActualValue(context, name);
    		if (value == null)
    			value = defaultValue;

    		return (CezanneStrings.matches(matcher, String.valueOf(value)));
    	}
    	catch (Exception e)
    	{
    		return false;
    	}
    }


    /** Same parameter as {@link #expressionProperty}, for the theme element parsers of 004. */
    public static final de.gardarix.cezanne.util.ParameterKey<String> expressionParameter =
            new de.gardarix.cezanne.util.ParameterKey<String>(propertyName, String.class, null, true);

    @Override
    public void setParameters(de.gardarix.cezanne.StyleAttributes params)
    {
        super.setParameters(params);
        expression = params.resolveProperty(expressionParameter);
    }
}
