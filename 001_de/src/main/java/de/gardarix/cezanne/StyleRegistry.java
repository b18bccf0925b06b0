/*
 * Maps component styles to Style2 objects through rules, each binding a style to a theme and filed
 * under the key in the theme's first cell. findStyle scores the rules under the adapter's key,
 * then those under the null key, by theme affinity. It returns the style of the best rule with
 * positive affinity, or else a default style built on first use. addRule and findStyle are
 * synchronized on the registry, so a rule cannot be added between them while a lookup iterates the
 * lists.
 */
package de.gardarix.cezanne;

import java.awt.Font;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.gardarix.cezanne.util.CezanneFont;
import de.gardarix.cezanne.util.Position2;
import de.gardarix.cezanne.util.log.AbstractLogger;
import de.gardarix.cezanne.util.log.LogEntry;

/**
 * A registry for {@link ThemeBinding theme-to-style} rules.
 */
public class StyleRegistry implements Serializable {

	private static final long serialVersionUID= 1L;

	protected final static AbstractLogger log= AbstractLogger.getLogger(StyleRegistry.class);


	public StyleRegistry() {
		this(new HashMap<String, List<ThemeBinding>>());
	}


	protected StyleRegistry(final Map<String, List<ThemeBinding>> rules) {
		this.rules= rules;
	}

	/**
	 * Rules are kept per key in insertion order; rules under the null key are consulted for every
	 * adapter, and HashMap accepts that null key.
	 */
	protected Map<String, List<ThemeBinding>> rules;

	protected Style2 defaultStyle;


	public synchronized ThemeBinding addRule(final Style2 style, final ValueModelAdapter theme) {
		final ThemeBinding binding= new ThemeBinding(style, theme);

		// A theme whose first cell is null files its rule under the null key.
		final String key= (String) theme.getValueAt(0, 0);
		List<ThemeBinding> keyRules= rules.get(key);
		if (keyRules == null) {
			keyRules= new ArrayList<ThemeBinding>();
			rules.put(key, keyRules);
		}
		keyRules.add(binding);
		return binding;
	}


	public Style2 styleFor(final ComponentStyle2<?> style) {
		// The component style is wrapped in a CachedTableModel so it is scored like any other
		// adapter.
		return findStyle(new CachedTableModel(style));
	}


	/**
	 * Returns the style of the rule with the highest positive affinity, taking
	 * the rules for the adapter's key and the rules without a key into account.
	 */
	public synchronized Style2 findStyle(final TableModelBase adapter) {
		final LogEntry logChannel= log.getChannel(this, strings[3]);

		ThemeBinding bestRule= null;

		// Starting at 0, together with the positive check below, means a rule needs an affinity
		// above zero to be chosen at all.
		float maxAffinity= 0.f, affinity;

		final String key= (String) adapter.getValueAt(0, 0);
		List<ThemeBinding> keyRules= rules.get(key);
		if (keyRules != null) {
			for (final ThemeBinding rule : keyRules) {
				affinity= rule.getTheme().computeAffinity(adapter);

				if (affinity <= 0) {
					continue;
				}

				// The >= lets a later rule with equal affinity replace an earlier one; because
				// null-key rules are scanned second, they win ties, so a keyed rule and a keyless
				// rule both at 0.5 give the keyless rule's style.
				if (affinity >= maxAffinity) {
					maxAffinity= affinity;
					bestRule= rule;
				}
			}
		}

		keyRules= rules.get(null);
		if (keyRules != null) {
			for (final ThemeBinding rule : keyRules) {
				affinity= rule.getTheme().computeAffinity(adapter);

				if (affinity <= 0) {
					continue;
				}

				if (affinity >= maxAffinity) {
					maxAffinity= affinity;
					bestRule= rule;
				}
			}
		}

		final Style2 value;
		if (bestRule != null) {
			value= bestRule.getStyle();
		} else {
			value= getDefaultStyle();
		}

		logChannel.finish();

		// The debug text, holding the adapter and either the chosen rule's style name and theme or
		// another message, is built only when debug logging is on.
		if (log.isDebugEnabled(this)) {
			final StringBuffer debugBuffer= new StringBuffer();
			debugBuffer.append(strings[2]);
			debugBuffer.append(adapter);
			debugBuffer.append("\n");
			if (bestRule == null) {
				debugBuffer.append(strings[4]);
			} else {
				debugBuffer.append(strings[1]);
				debugBuffer.append(bestRule.getStyle().getName());
				debugBuffer.append(strings[5]);
				debugBuffer.append(bestRule.getTheme());
			}

			debugBuffer.append("\n");
			log.debug(this, debugBuffer.toString());
		}

		return value;
	}


	protected Style2 getDefaultStyle() {
		// The default is built once, with a plain CezanneFont created from Position2(12), and the
		// same instance is returned afterwards, so a change to it affects every later lookup that
		// matches no rule.
		if (defaultStyle == null) {
			defaultStyle= new Style2();
			defaultStyle.setFont(new CezanneFont(strings[0], Font.PLAIN, new Position2(12)));
		}
		return defaultStyle;
	}

	private static final String[] strings;

	static {
		final String[] encoded= { "", "", "", "", "", "" };
		strings= new String[encoded.length];
		for (int i= 0; i < encoded.length; i++) {
			strings[i]= decode(encoded[i]);
		}
	}


	/** Removes the XOR mask from an encoded string constant. */
	private static String decode(final String encoded) {
		final char[] chars= encoded.toCharArray();
		int index= 0;
		while (index < chars.length) {
			final int mask;
			switch (index % 5) {
				case 0:
					mask= 23;
					break;
				case 1:
					mask= 56;
					break;
				case 2:
					mask= 38;
					break;
				case 3:
					mask= 118;
					break;
				default:
					mask= 97;
					break;
			}
			chars[index]= (char) (chars[index] ^ mask);
			index++;
		}
		return new String(chars).intern();
	}

}
