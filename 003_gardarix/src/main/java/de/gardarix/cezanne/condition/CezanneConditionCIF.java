package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorUsage;

import java.net.URL;

@de.gardarix.util.integrated.ReflectionTarget
@de.gardarix.util.integrated.CodeGroup("cezanne-core")
public interface CezanneConditionCIF extends CezanneCondition
{

    /**
     * Tests whether this condition matches the given url.
     * 
     * @param context
     *            the context
     * @param url
     *            the url
     * @return true if the condition matches
     */
    boolean matchesUrl(CezanneContext<?> context, URL url);

    /**
     * Tests whether this condition matches the given id and usage.
     * 
     * @param context
     *            the context
     * @param cezanneId
     *            the id
     * @param usage
     *            the usage
     * @return true if the condition matches
     */
    boolean matchesId(CezanneContext<?> context, CezanneId cezanneId, ColorUsage usage);
    
}
