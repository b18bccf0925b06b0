package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.cezanne.util.log.PerformanceLog;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Font;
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

/**
 * A StyleSheet contains a bunch of StyleBindings. Those rules are used to
 * analyze the actual context and to set the style accordingly.
 * <p>
 * The rules are ordered by their specificity (see
 * {@link ElementSelector#getSpecificity()}). Matching starts with the
 * first rule.
 */
@CodeGroup("cezanne-core")
public class StyleSheet implements Serializable {
	private static final long serialVersionUID = 1L;
	protected static final CezanneLogger logger = CezanneLogger.getLogger(StyleSheet.class);
	/** All rules are stored accessible by their start name (the layer name). */
	protected Map<String, Map<ElementSelector, StyleBinding>> rulesByName;
	/**
	 * Since the rules have to be ordered by specificity when matching a
	 * StyleQualifier, we store them sorted by their names. The sorted rules are
	 * cached. This cache must be cleared whenever rules are added.
	 */
	protected Map<String, List<StyleBinding>> sortedRulesCache;
	/** The rules by style are used to get all selectors for one style. */
	protected Map<CezanneStyle, Collection<StyleBinding>> rulesByStyle;
	protected CezanneStyle defaultStyle;
	/** The names of all regions that may be dependent on their context. */
	protected Set<String> ambiguousNames = new HashSet<String>();
	/**
	 * Whether there is a wildcard in an ambiguous selector. Since wildcards do
	 * impose conditions on all selectors, this cannot be shrunk to a single
	 * name.
	 */
	protected boolean wildcardAmbiguous;

	/** Creates a new StyleSheet. */
	public StyleSheet() {
		rulesByName = new HashMap<String, Map<ElementSelector, StyleBinding>>();
		rulesByStyle = new HashMap<CezanneStyle, Collection<StyleBinding>>();
		ambiguousNames = new HashSet<String>();
	}

	/**
	 * Adds a StyleBinding to the StyleSheet.
	 * 
	 * @param binding
	 *            The StyleBinding to add.
	 */
	public synchronized void addRule(StyleBinding binding) {
		CezanneStyle style = binding.getStyle();
		ElementSelector selector = binding.getSelector();
		
		String name = selector.getElementName(0, 0);
		Map<ElementSelector, StyleBinding> selectorMap = rulesByName.get(name);
		if (selectorMap == null) {
			selectorMap = new LinkedHashMap<ElementSelector, StyleBinding>();
			rulesByName.put(name, selectorMap);
		}
		StyleBinding previous = selectorMap.put(selector, binding);
		if (previous != null && logger.isInfoEnabled(this)) {
			StringBuffer sb = new StringBuffer();
			sb.append(messages[9]);
			sb.append(messages[6]).append(selector);
			sb.append(messages[12]).append(previous.getStyle());
			sb.append(messages[7]).append(style);
			sb.append("\n");
			logger.info(this, sb.toString());
		}
		// a selector with more than one option for any element is ambiguous
		boolean ambiguous = false;
		for (int counter = 0; counter < 8; counter++) {
			if (selector.getOptionCount(counter) > 1) {
				ambiguous = true;
				break;
			}
		}
		if (ambiguous) {
			if (name == CezanneStyleQualifierDefinition.VALUE_WILDCARD) {
				if (!wildcardAmbiguous) {
					logger.warn(this, messages[10] + style.getId() + messages[11] + messages[8]);
				}
				wildcardAmbiguous = true;
			} else {
				ambiguousNames.add(name);
			}
		}
		// remove if equal key already exists
		if (previous != null) {
			rulesByStyle.get(previous.getStyle()).remove(previous);
		}
		Collection<StyleBinding> styleBindings = rulesByStyle.get(style);
		if (styleBindings == null) {
			styleBindings = new HashSet<StyleBinding>();
			rulesByStyle.put(style, styleBindings);
		}
		styleBindings.add(binding);
		sortedRulesCache = null;
	}

	/**
	 * Resolves the CezanneStyle for a given CezanneContext. This method
	 * analyzes the current context to find the preferred style.
	 * 
	 * @param context
	 *            The context for which the CezanneStyle shall be resolved.
	 * @return The preferred CezanneStyle for this context.
	 */
	public CezanneStyle resolveStyle(CezanneContext<?> context) {
		return resolveStyleAnalyzed(context, new ContextQuery(context), null);
	}
	
	/**
	 * Resolves the preferred style for the given context and style qualifier.
	 * 
	 * @param context
	 *            The context.
	 * @param qualifier
	 *            The style qualifier.
	 * @return The preferred style.
	 */
	public synchronized CezanneStyle resolveStyle(CezanneContext<?> context, StyleQualifier qualifier) {
		return resolveStyleAnalyzed(context, qualifier, null);
	}

	protected synchronized CezanneStyle resolveStyleAnalyzed(final CezanneContext<?> context,
			StyleQualifier qualifier, CezanneStyleBindingAnalysis analysis) {
		PerformanceLog performanceLog = logger.getPerformanceLog(this, messages[1]);
		StyleBinding preferred = null;
		double lastWeight = 0d;
		String startName = qualifier.getValue(0, 0);

		// first: find rules with same startName
		List<StyleBinding> sameStartName = getSortedRules(startName);
		if (sameStartName != null) {
			for (StyleBinding binding : sameStartName) {
				if (analysis != null) {
					analysis.addBinding(binding);
				}
				if (matchRule(context, binding, qualifier, true, analysis)) {
					// this is the most specific rule
					preferred = binding;
					if (analysis != null) {
						analysis.setPreferredBinding(preferred);
					}
					lastWeight = binding.getSelector().getSpecificity();
					break;
				}
			}
		}
		// second: find rules with wildcard
		List<StyleBinding> wildcardList = getSortedRules(CezanneStyleQualifierDefinition.VALUE_WILDCARD);
		if (wildcardList != null) {
			for (StyleBinding binding : wildcardList) {
				if (analysis != null) {
					analysis.addBinding(binding);
				}
				double currentWeight = binding.getSelector().getSpecificity();
				if (currentWeight >= lastWeight) {
					if (matchRule(context, binding, qualifier, true, analysis)) {
						// this is the most specific rule
						preferred = binding;
						if (analysis != null) {
							analysis.setPreferredBinding(preferred);
						}
						lastWeight = currentWeight;
						break;
					}
				} else {
					break;
				}
			}
		}
		
		// analysis: find all other rules (perspective only)
		if (analysis != null) {
			for (Map.Entry<String, Map<ElementSelector, StyleBinding>> entry : rulesByName.entrySet()) {
				if (entry.getKey() == CezanneStyleQualifierDefinition.VALUE_WILDCARD
						|| CezanneJavaUtil.equals(entry.getKey(), startName)) {
					// we know those already.
					continue;
				}
				for (StyleBinding binding : entry.getValue().values()) {
					analysis.addBinding(binding);
					matchRule(context, binding, qualifier, false, analysis);
				}
			}			
		}
		
		// get the style or create the default style
		CezanneStyle ret = null;
		if (preferred != null) {
			ret = preferred.getStyle();
		} else {
			ret = getDefaultStyle();
		}
		performanceLog.logPeriodically();
		if (logger.isDebugEnabled(this)) {
			StringBuffer sb = new StringBuffer();
			sb.append(messages[0]);
			sb.append(qualifier).append("\n");
			if (preferred == null) {
				sb.append(messages[4]);
			} else {
				sb.append(messages[2]).append(preferred.getStyle().getName());
				sb.append(messages[3]).append(preferred.getSelector());
			}
			sb.append("\n");
			logger.debug(this, sb.toString());
		}
		return ret;
	}
	
	protected List<StyleBinding> getSortedRules(String startName) {
		if (sortedRulesCache == null) {
			sortedRulesCache = new HashMap<String, List<StyleBinding>>();
			for (Map.Entry<String, Map<ElementSelector, StyleBinding>> entry : rulesByName.entrySet()) {
				String name = entry.getKey();
				List<StyleBinding> sameStartName = new ArrayList<StyleBinding>(entry.getValue().values());
				Collections.sort(sameStartName, new SpecificityComparator());
				sortedRulesCache.put(name, sameStartName);
			}
		}
		return sortedRulesCache.get(startName);
	}

	/**
	 * Analyzes the part of this StyleSheet that is relevant for the given
	 * context and regions. This is a kind of snapshot to find out how the style
	 * for this context is selected and what are other candidates (and why are
	 * they not winners).
	 * 
	 * @param context
	 *            The context to analyze.
	 * @return The result of the analysis.
	 */
	public CezanneStyleBindingAnalysis analyze(CezanneContext<?> context) {
		return analyze(context, new ContextQuery(context));
	}
	
	public CezanneStyleBindingAnalysis analyze(CezanneContext<?> context,
			StyleQualifier qualifier) {
		CezanneStyleBindingAnalysis analysis = new CezanneStyleBindingAnalysis(
				context, qualifier);
		resolveStyleAnalyzed(context, qualifier, analysis);
		analysis.sortCandidates();
		return analysis;
	}

	protected boolean matchRule(CezanneContext<?> context, StyleBinding binding, StyleQualifier qualifier, boolean exactKey,
			CezanneStyleBindingAnalysis analysis) {
		boolean matched = binding.getSelector().matches(context, qualifier, exactKey, analysis);
		if (analysis != null) {
			analysis.setLastWeight(matched ? binding.getSelector().getSpecificity() : 0);
		}
		return matched;
	}

	protected CezanneStyle getDefaultStyle() {
		if (defaultStyle == null) {
			defaultStyle = new CezanneStyle();
			defaultStyle.setFont(new CezanneFont(messages[5], Font.PLAIN, 12));
		}
		return defaultStyle;
	}

	/**
	 * Returns a list of all StyleBindings this StyleSheet contains.
	 * 
	 * @return The list of all StyleBindings.
	 */
	public List<StyleBinding> getAllRules() {
		List<StyleBinding> ret = new ArrayList<StyleBinding>();
		for (Map<ElementSelector, StyleBinding> selectorMap : rulesByName.values()) {
			ret.addAll(selectorMap.values());
		}
		return ret;
	}

	/**
	 * @return the rulesByName
	 */
	public Map<String, Map<ElementSelector, StyleBinding>> getRulesByName() {
		return rulesByName;
	}

	/**
	 * @return the rulesByStyle
	 */
	public Map<CezanneStyle, Collection<StyleBinding>> getRulesByStyle() {
		return rulesByStyle;
	}

	/**
	 * Returns true either if there is a wildcard in a selector of this
	 * StyleSheet or if there is a selector that doesn't resolve to one style
	 * for any context that has the given region as one of it's region types.
	 * Note that the given region must be the currently active region for
	 * something to be dependent.
	 * 
	 * @param contextRegion
	 *            The context region to check for. Pass <code>null</code> to
	 *            have no restriction to any region (i.e. null matches all
	 *            regions).
	 * @return True if there is something dependent on the actual context.
	 */
	public boolean matchesRegion(CezanneRegion contextRegion) {
		if (wildcardAmbiguous || contextRegion == null) {
			return true;
		}
		return ambiguousNames.contains(contextRegion.getName());
	}

	protected static class SpecificityComparator implements Comparator<StyleBinding> {
		@Override
		public int compare(StyleBinding o1, StyleBinding o2) {
			double w1 = o1.getSelector().getSpecificity();
			double w2 = o2.getSelector().getSpecificity();
			if (w1 > w2) {
				return -1;
			} else if (w2 > w1) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	
	private static final String[] messages = decode(new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "" });

	/** Decodes the stored message texts. */
	private static String[] decode(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 104;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 44;
					break;
				default:
					mask = 59;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			decoded[index] = new String(chars).intern();
		}
		return decoded;
	}
}
