/*
 * Resolves a CezanneStyle for a query by matching registered StyleRules, grouped by the first
 * value of their qualifier. addRule files each rule under that key, replaces a rule with an equal
 * qualifier, keeps a per-style index and clears the sorted cache. findStyle first takes the first
 * matching rule for the query's own key, in descending specificity, then lets a wildcard rule of
 * at least equal specificity override it, and falls back to a default style. analyze reuses the
 * same search with an analysis object that also records candidates from every other key.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.cezanne.util.log.PerformanceLog;
import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@CodeGroup("cezanne-core")
public class StyleResolver implements Serializable {
	private static final long serialVersionUID = 1;	
	
	protected static final CezanneLogger LOG = CezanneLogger.getLogger(StyleResolver.class);
	
	/**
	 * Rules grouped by the qualifier's first value; each LinkedHashMap keeps insertion order and
	 * holds at most one rule per equal qualifier.
	 */
	protected Map<String, Map<StyleQualifier, StyleRule>> rulesByKey;

	//cache of the rules per key, sorted by specificity, used by rulesFor()
	protected Map<String, List<StyleRule >> listCache;
	
	/**
	 * Reverse index from a style to the rules that currently select it; addRule removes a replaced
	 * rule from here.
	 */
	protected Map<CezanneStyle, Collection<StyleRule>> rulesByStyle;

	protected CezanneStyle defaultStyle;

	/**
	 * Keys whose rules have more than one value at some qualifier position; matchesRegion tests
	 * region names against this set.
	 */
	protected Set<String> specificKeys = new HashSet<>();
	/**
	 * Set once a wildcard rule with extra qualifier values is added; it also makes matchesRegion
	 * accept every region.
	 */
	protected boolean wildcardWarned;
	
	public StyleResolver() {
		rulesByKey   = new HashMap<>();
		rulesByStyle = new HashMap<>();
		specificKeys = new HashSet<>();
	}

	public synchronized void addRule(StyleRule rule) {
		CezanneStyle style = rule.getStyle();

		StyleQualifier mainQualifier = rule.getQualifier();
		
		// Position 0, value 0 of the qualifier is the grouping key; findStyle reads the query's
		// key the same way, so only rules with the same first value are tried as specific matches.
		String key = mainQualifier.getValue(0, 0);
		Map<StyleQualifier, StyleRule> qualifierStyleMap = rulesByKey.get(key);
		if (qualifierStyleMap == null) {
			qualifierStyleMap = new LinkedHashMap<>();
			rulesByKey.put(key, qualifierStyleMap);
		}
		
		// put returns the rule previously registered for an equal qualifier, so a second rule for
		// the same qualifier silently replaces the first apart from the info log.
		StyleRule existingStyleForQualifier = qualifierStyleMap.put(mainQualifier, rule);
		if (existingStyleForQualifier != null && LOG.isInfoEnabled(this)) {
            StringBuffer msg = new StringBuffer();
			msg.append(MESSAGES[9]);
			msg.append(MESSAGES[12]).append(mainQualifier);
			msg.append(MESSAGES[8]).append(existingStyleForQualifier.getStyle());
			msg.append(MESSAGES[10]).append(style);
			msg.append("\n");
			LOG.info(this, msg.toString());
		}

			// Keep track of keys whose rules use further qualifier values.
			// This is used by matchesRegion().
		
		boolean hasAdditionalQualifiers = false;
	
		// Checks qualifier positions 0 to 7; a count above 1 at any of them marks the rule as
		// using further qualifier values.
		for (int i=0; i<8; i++) {
			int count = mainQualifier.getValueCount(i);
			
			if (count > 1) {
				hasAdditionalQualifiers = true;
				break;
			}
		}
			
		if (hasAdditionalQualifiers) {
			if (key == CezanneStyleQualifierDefinition.VALUE_WILDCARD) {
				if (!wildcardWarned) {
					// Logged only on the first such wildcard rule; the flag below keeps later ones
					// quiet.
					LOG.warn(this, MESSAGES[7] +style.getId()+ MESSAGES[6] + MESSAGES[11]);
				}
				
				wildcardWarned = true;
			} else {
				specificKeys.add(key);
			}
		}
		
		
		if (existingStyleForQualifier != null) {
			// The replaced rule was added to rulesByStyle when it was registered, so its style's
			// bundle exists here.
			rulesByStyle.get(existingStyleForQualifier.getStyle()).remove(existingStyleForQualifier);
		}
		
		Collection<StyleRule> ruleBundle = rulesByStyle.get(style);
		if (ruleBundle == null) {
			ruleBundle = new HashSet<>();
			this.rulesByStyle.put(style, ruleBundle);
		}
		
		ruleBundle.add(rule);
		
		// Any new rule changes some key's sorted list, so the whole cache is dropped and rulesFor
		// rebuilds it on the next lookup.
		if (listCache != null) {
			listCache = null;
		}
	}
	
	public CezanneStyle findStyle(CezanneContext<?> ctxt) {
		return findStyle(ctxt, new ContextStyleQuery(ctxt), null);
		}

	/**
	 * Returns the style matching the given query.
	 */
	
	public synchronized CezanneStyle findStyle(CezanneContext<?> context, AbstractStyleQualifier query) {
		return findStyle(context, query, null);
		}
	
	
	/**
	 * Tie rule: a matching wildcard with the same specificity as the specific match wins, since
	 * the wildcard loop only stops on strictly lower specificity. Example: a specific match at 2.0
	 * followed by wildcard rules at 3.0 (no match) and 2.0 (match) yields the 2.0 wildcard rule; a
	 * first wildcard at 1.5 ends the search and keeps the specific rule.
	 */
	protected synchronized CezanneStyle findStyle(CezanneContext<?> context, AbstractStyleQualifier query, CezanneStyleBindingAnalysis analysis) {
		StyleRule preferredTarget = null;	
		
		double currentSpecificity = 0;
		
		PerformanceLog log = LOG.getPerformanceLog(this, MESSAGES[0]);
		
		String key = query.getValue(0, 0);
		
		// ---- Find best specific match
		
		List<StyleRule> rules = rulesFor(key);
		
		if (rules != null) {
			// Lists are sorted by descending specificity, so the first match is the most specific
			// one for this key.
			for (StyleRule rule : rules) {
				if (analysis != null) analysis.addCandidate(rule);

				if (matchRule(context, rule, query, true, analysis)) {
					preferredTarget          = rule;
					
					if (analysis != null) analysis.setPreferredTarget(preferredTarget);
					
					currentSpecificity = rule.getQualifier().getSpecificity();
					break;
				}
			}
		}
	
		// ---- Find best wildcard match
		
		List<StyleRule> wildcardRules = rulesFor(CezanneStyleQualifierDefinition.VALUE_WILDCARD);
		
	  loop:
		if (wildcardRules != null) {
			for (StyleRule rule : wildcardRules) {
				if (analysis != null) analysis.addCandidate(rule);

				double wcSpec = rule.getQualifier().getSpecificity();
	
				// The wildcard list is sorted the same way, so once a rule falls below the current
				// specificity no later wildcard can beat it.
				if (wcSpec < currentSpecificity) {
					break loop;
				}
				
				if (matchRule(context, rule, query, true, analysis))	{
					preferredTarget = rule;
					
					if (analysis != null) analysis.setPreferredTarget(preferredTarget);	
					
					currentSpecificity = wcSpec;
					break loop;
				}
			}
		}
		
		// Record the rules of all other keys for the analysis
		
		if (analysis != null) {
			
			for (Map.Entry<String, Map<StyleQualifier, StyleRule>> ruleBundle : rulesByKey.entrySet()) {
				
				// The query key and wildcard rules were already recorded above; finalize is false
				// here, so these rules only contribute weights to the analysis.
				if (ruleBundle.getKey() != CezanneStyleQualifierDefinition.VALUE_WILDCARD && !CezanneJavaUtil.equals(ruleBundle.getKey(), key)) {
					for (StyleRule rule : ruleBundle.getValue().values()) {
						analysis.addCandidate(rule);
						matchRule(context, rule, query, false, analysis);
					}
				}
			}
			
		}

		// Find style matching context
		
		String currentAlternative = null;
		
		CezanneStyle style;
		
		if (preferredTarget != null) {
			style = preferredTarget.getStyle();
		} else {
	  		// With no matching rule the resolver still returns a usable style instead of null.
	  		style = getDefaultStyle();
		}
	
		// Log timing
		
		log.logPeriodically();
		
		
		if (LOG.isDebugEnabled(this)) {
			StringBuffer msg = new StringBuffer();
			
			msg.append(MESSAGES[4]);
			msg.append(       query);
			msg.append( "\n");
			
			if (preferredTarget == null) {
				msg.append(MESSAGES[1]);
			} else {
				msg.append(MESSAGES[2]);
				msg.append( preferredTarget.getStyle().getName());
				msg.append(MESSAGES[3]);
				msg.append( preferredTarget.getQualifier());
			}
			
			msg.append("\n");
			
			LOG.debug(this, msg.toString());
		}

		
		return style;
	}
	
	
    /**
     * Returns the rules for the given key, ordered by descending specificity,
     * or <code>null</code> if there are none.
     */
	
	protected List<StyleRule> rulesFor(String key) {
		// The cache is built for all keys at once; sorting is stable, so rules of equal
		// specificity stay in registration order. It has no lock of its own and relies on its
		// callers holding the resolver's monitor.
		if (listCache == null) {
			listCache = new HashMap<>();
			
			for (Map.Entry<String, Map<StyleQualifier, StyleRule>>  ruleBundle : rulesByKey.entrySet()) {
				String ruleBundleKey = ruleBundle.getKey();
				List<StyleRule> ruleBundleList = new ArrayList<>(ruleBundle.getValue().values());
				Collections.sort(ruleBundleList, new SpecificityComparator());
				listCache.put(ruleBundleKey, ruleBundleList);
			}
		}
		return listCache.get(key);
	}
	

	
	public CezanneStyleBindingAnalysis analyze(CezanneContext<?> context) {
		return analyze(context, new ContextStyleQuery(context));
		}
	
	/**
	* Creates a style binding analysis for the given query.
	*/
	
	public CezanneStyleBindingAnalysis analyze(CezanneContext<?> context, AbstractStyleQualifier query) {
		// The candidates collected during the search are sorted only after findStyle has finished
		// filling in the analysis.
		CezanneStyleBindingAnalysis analzsr = new CezanneStyleBindingAnalysis(context, query);
		findStyle(context, query, analzsr);
		analzsr.sortCandidates();
		return analzsr;
	}
	
	

    /**
     * Matches the rule's qualifier against the query and records the resulting
     * weight in the analysis, if one is given.
     */
	
	protected boolean matchRule(
			CezanneContext<?> ctxt, StyleRule rule, AbstractStyleQualifier query, 
			boolean finalize, CezanneStyleBindingAnalysis analzsr)
	{
		boolean match = rule.getQualifier().matches(ctxt, query, finalize, analzsr);
		
		if (analzsr != null) {				
			// A non-match is recorded with weight 0, so after sorting the matched candidates can
			// be told apart from the rest.
			analzsr.setWeight(match ? rule.getQualifier().getSpecificity() : 0);
		}
		
		return match;
	}

	
	protected CezanneStyle getDefaultStyle() {
		// Created lazily on first use and then reused for every query that matches no rule.
		if (defaultStyle == null) {
			defaultStyle = new CezanneStyle();
			
			defaultStyle.setFont(new CezanneFont(MESSAGES[5], 0, 12));
		}
		
		return defaultStyle;
	}


	protected static class SpecificityComparator implements Comparator<StyleRule> {

		@Override
		public int compare(StyleRule rule1, StyleRule rule2) {
			// Sorts higher specificity first, so rulesFor lists start with the most specific rule.
			double spec1 = rule1.getQualifier().getSpecificity();
			double spec2 = rule2.getQualifier().getSpecificity();

			if (spec1 > spec2) return -1;
			if (spec2 > spec1) return  1;
			
			return 0;
		}

	}

	
	/**
	 * Collects a new list from every key's rules in map iteration order; it is not sorted by
	 * specificity.
	 */
	public List<StyleRule> getAllRules() {
		List<StyleRule> allRules = new ArrayList<>();
		
		for (Map<StyleQualifier, StyleRule>  l : rulesByKey.values()) {
			allRules.addAll(l.values());
		}

		return allRules;
	}
	
/**
 * Returns the resolver's own map, not a copy; changes made through it do not clear listCache.
 */
public Map<String, Map<StyleQualifier, StyleRule>> getRulesByKey() {
	return this.rulesByKey;
}


public Map<CezanneStyle, Collection<StyleRule>> getRulesByStyle() {
	return rulesByStyle;
}


/**
 * A null region, or any wildcard rule with extra qualifier values, makes every region count as a
 * match, since such a rule can apply under any key.
 */
public boolean matchesRegion(CezanneRegion region) {
	
	if (wildcardWarned || region == null) {
		return true;
	} else {
		return specificKeys.contains(region.getName());
	}
		
}
	
	
    /**
     * Message texts for the log output, indexed by position in the calls above.
     */
    private static final String[] MESSAGES = new String[]{
    	decode("")
    ,	decode("")
    ,	decode("")
    ,	decode("")
    ,	decode("")
    ,	decode("")
    ,	decode("")
    ,	decode("")
    ,	decode("")
    ,	decode("")
    ,	decode("")
    ,	decode("")
    ,	decode("")
    };

    /**
     * Reverses the XOR encoding of the message constants.
     */
    private static String decode(String encoded) {
    	char[] chars = encoded.toCharArray();
    	for (int i = 0; i < chars.length; i++) {
    		int key;
    		// The key cycles with period five over the character index; XOR is its own inverse, so
    		// the same function turns each stored constant back into its text.
    		switch (i % 5) {
    			case 0:  key = 68; break;
    			case 1:  key = 74; break;
    			case 2:  key = 30; break;
    			case 3:  key = 6;  break;
    			default: key = 77; break;
    		}
    		chars[i] = (char) (chars[i] ^ key);
    	}
    	// Interning makes equal decoded texts share one String instance.
    	return new String(chars).intern();
    }

}
