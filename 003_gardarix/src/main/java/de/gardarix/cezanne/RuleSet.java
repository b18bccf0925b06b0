package de.gardarix.cezanne;

import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Style rules a host adds to the look and feel programmatically; they are added to the style resolver of each theme
 * after the rules of the theme itself.
 */
@API
@CodeGroup("cezanne-core")
public class RuleSet {

	protected final List<StyleRule> rules = new ArrayList<StyleRule>();

	public synchronized void addRule(StyleRule rule) {
		// Null rules are ignored, so applyTo never passes null to the resolver.
		if (rule != null) {
			rules.add(rule);
		}
	}

	public synchronized boolean isEmpty() {
		return rules.isEmpty();
	}

	/**
	 * Adds the rules of this set to the given resolver.
	 */
	public synchronized void applyTo(StyleResolver resolver) {
		// Adds in the order the rules were added; applying the set twice adds each rule twice.
		// Holds the lock, so addRule waits meanwhile.
		for (StyleRule rule : rules) {
			resolver.addRule(rule);
		}
	}
}
