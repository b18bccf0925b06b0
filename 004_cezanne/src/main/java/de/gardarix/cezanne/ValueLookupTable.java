/*
 * Resolves a value for a pair of x and y keys from exact point rules and range rules, remembering
 * each answer in a cache. addRule files a rule by its type and clears the cache. lookup checks the
 * cache, then findRule, then falls back to defaultRule, so it never returns null.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CloneRuntimeException;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CodeGroup("cezanne-core")
public class ValueLookupTable implements Cloneable {

	protected static final CezanneLogger logger = CezanneLogger
			.getLogger(ValueLookupTable.class);

	/**
	 * Returned for pairs no rule matches, and cached like any other result.
	 */
	public static final PointValue defaultRule = new PointValue(-2, -1,
			0.0);

	protected Map<PointKey, PointValue> pointRules = new HashMap<PointKey, PointValue>();

	protected List<RangeRule> rules;

	/**
	 * Memo of lookup results per key pair, including defaultRule hits; emptied by every successful
	 * addRule.
	 */
	protected Map<PointKey, WeightedValue> cache;

	public ValueLookupTable() {
		this.rules = new ArrayList<RangeRule>();
		this.cache = new HashMap<PointKey, WeightedValue>();
	}

	public boolean isEmpty() {
		if (!pointRules.isEmpty() || !rules.isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * A later PointValue for the same key pair replaces the earlier one. Range rules are appended,
	 * so earlier ones win in findRule.
	 */
	public void addRule(WeightedValue rule) {
		if (rule instanceof PointValue) {
			PointValue pointRule = (PointValue) rule;
			int xKey = pointRule.getXKey();
			int yKey = pointRule.getYKey();
			PointKey key = new PointKey(xKey, yKey);
			pointRules.put(key, pointRule);
		} else if (rule instanceof RangeRule) {
			rules.add((RangeRule) rule);
		} else {
			// Any other WeightedValue type is rejected before the cache is cleared, leaving table
			// and cache unchanged.
			throw new IllegalArgumentException(errorMessage);
		}
		cache.clear();
	}

	public WeightedValue lookup(int xKey, int yKey) {
		PointKey key = new PointKey(xKey, yKey);
		WeightedValue rule = cache.get(key);
		if (rule != null) {
			return rule;
		}
		rule = findRule(xKey, yKey);
		if (rule == null) {
			rule = defaultRule;
		}
		key.setX(xKey);
		key.setY(yKey);
		cache.put(key, rule);
		return rule;
	}

	/**
	 * Search order is the exact point rule, then the first matching range rule in insertion order,
	 * then point rules with one key replaced by 16777215, and finally the pair with both keys
	 * replaced. Returns null when nothing matches.
	 */
	protected WeightedValue findRule(int xKey, int yKey) {
		PointKey key = new PointKey(xKey, yKey);
		PointValue pointRule = pointRules.get(key);
		if (pointRule != null) {
			return pointRule;
		}

		for (RangeRule r : rules) {
			if (r.matches(xKey, yKey)) {
				return r;
			}
		}

		// retry with the x key, then the y key replaced by 16777215
		PointValue rx;
		key.setX(16777215);
		rx = pointRules.get(key);

		PointValue ry;
		key.setX(xKey);
		key.setY(16777215);
		ry = pointRules.get(key);

		// When both single-key replacements exist, the smaller value wins; values 0.4 and 0.7 pick
		// 0.4.
		PointValue r;
		if (rx == null) {
			r = ry;
		} else if (ry == null) {
			r = rx;
		} else {
			r = lesserRule(rx, ry);
		}
		if (r != null) {
			return r;
		}

		key.setX(16777215);
		key.setY(16777215);
		r = pointRules.get(key);
		return r;
	}

	/**
	 * The test is strict less-than, so on equal values the second argument, the y-replaced rule,
	 * is returned.
	 */
	protected PointValue lesserRule(PointValue first, PointValue second) {
		if (first.getValue() < second.getValue()) {
			return first;
		}
		return second;
	}

	// BASIC METHODS

	public ValueLookupTable clone() {
		try {
			ValueLookupTable clone = (ValueLookupTable) super.clone();

			// The point map is copied so point rules added to the clone do not reach the original,
			// and the cache starts empty so no answers carry over.
			clone.pointRules = new HashMap<PointKey, PointValue>(pointRules);
			clone.cache = new HashMap<PointKey, WeightedValue>();
			return clone;
		} catch (CloneNotSupportedException ex) {
			throw new CloneRuntimeException(this, ex);
		}
	}

	private static final String errorMessage = unmask("");

	// strings are stored XOR-masked and unmasked when the class is loaded
	private static String unmask(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 68;
				break;
			case 1:
				key = 70;
				break;
			case 2:
				key = 124;
				break;
			case 3:
				key = 87;
				break;
			default:
				key = 33;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
