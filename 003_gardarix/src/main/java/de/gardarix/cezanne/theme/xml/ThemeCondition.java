package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.condition.CezanneConditionParsing;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.util.integrated.CodeGroup;

/**
 * A temporary object that holds the matched state of a {@link de.gardarix.cezanne.theme.CezanneTheme} and a {@link de.gardarix.cezanne.condition.CezanneConditionParsing}.
 */
@CodeGroup("cezanne-core")
public class ThemeCondition {
	/**
	 * Holds the matched state of this ThemeCondition
	 */
	protected boolean matched;

	/**
	 * Constructs a new ThemeCondition object.
	 */
	public ThemeCondition() {
	}

	/**
	 * Retrieves the current matched state of this condition
	 */
	public boolean getMatched() {
		return matched;
	}

	/**
	 * Sets the currently matched state to the given value.
	 */
	public void setMatched(boolean matched) {
		this.matched = matched;
	}

	/**
	 * Determines whether the given cezanne theme matches the {@link de.gardarix.cezanne.condition.CezanneConditionParsing}
	 * obtained from the given parse context. If it does, the {@link ThemeCondition} obtained from the context
	 * is marked as matched.
	 *
	 * If that ThemeCondition is already marked as matched, the theme is not evaluated
	 * and the method immediately returns false.
	 * @return true if the theme matched, false if not, or the ThemeCondition was marked as a match already.
	 * @throws CezanneThemeParsingException if unable to obtain a {@link de.gardarix.cezanne.condition.CezanneConditionParsing} and/or {@link ThemeCondition} object from the given parse context.
	 */
	public static boolean matchCondition(ParseContext context, CezanneTheme theme) throws CezanneThemeParsingException {

		Object np = context.getParsingEntry().getValue();
		CezanneConditionParsing cp;
		if (np instanceof CezanneConditionParsing) {
			cp = (CezanneConditionParsing) np;
		} else {
			throw new CezanneThemeParsingException(errorMessages[1]);
		}
		Object tp = context.getThemeConditionEntry().getValue();
		ThemeCondition tc;
		if (tp instanceof ThemeCondition) {
			tc = (ThemeCondition) tp;
		} else {
			throw new CezanneThemeParsingException(errorMessages[2]);
		}

		if (tc.getMatched()) {
			return false;
		}

		cp.evaluateTheme(theme);
		boolean matched = cp.isMatchingTheme();
		if (matched) {
			tc.setMatched(true);
		}
		return matched;
	}

	/**
	 * Tests, whether the condition is already marked as matching a theme.
	 * @return true if the condition is already marked as matching a theme, false if not.
	 * @throws CezanneThemeParsingException if unable to obtain a {@link ThemeCondition} object from the given parse context.
	 */
	public static boolean isConditionMatched(ParseContext context) throws CezanneThemeParsingException {
		Object sh = context.getThemeConditionEntry().getValue();
		ThemeCondition sc;
		if (sh instanceof ThemeCondition) {
			sc = (ThemeCondition) sh;
		} else {
			throw new CezanneThemeParsingException(errorMessages[0]);
		}
		return sc.getMatched();
	}

	private static final String[] errorMessages = {
			decode(""),
			decode(""),
			decode("")
	};

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 69;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
