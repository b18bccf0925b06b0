/*
 * Turns a theme XML element into a Condition. buildElement reads the two allowed attributes and
 * either loads a new Condition class by name or clones the Condition passed in, then stores the
 * value attribute on it. buildWithChildren later merges any parsed child objects into that value
 * and, for a ParsingCondition, applies the parser handler's theme. The strings field is declared
 * before instance, so it is filled before the constructor reads strings[5].
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.condition.Condition;
import de.gardarix.cezanne.condition.ParsingCondition;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class ConditionElementHandler extends ThemeElementParser<Condition> {
	/**
	 * Decoded once at class load: indices 2 and 4 are the attribute names, 0, 1 and 3 build error
	 * messages, and 5 is the element name given to the superclass.
	 */
	private final static String[] strings = decode(new String[] {"t$TavxSy", "yq'Juxsy", "ctz(", "u7Yevw", "!\\ds]~}yG", "z/xp2"});

	public final static ConditionElementHandler instance = new ConditionElementHandler();

	public ConditionElementHandler() {
		super(strings[5], false, true, true);
	}

	// the stored strings are XOR-masked with a repeating five-value key
	private static String[] decode(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				// The key depends on the position modulo 5; for example, character 7 gives 7 % 5 =
				// 2 and uses key 49.
				switch (j % 5) {
					case 0:
						key = 98;
						break;
					case 1:
						key = 107;
						break;
					case 2:
						key = 49;
						break;
					case 3:
						key = 4;
						break;
					default:
						key = 115;
						break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}

	@Override
	public Condition buildElement(CezanneThemeParserHandler cezanneThemeParserHandler, String namespaceUri, CezanneId ownerId, Condition currentObject, List<ElementAttribute> currentAttributes) throws CezanneThemeParsingException {
		String classname = null;
		String value = null;

		// An attribute outside the two names aborts the element through unknownAttributeError, and
		// a repeated attribute overwrites the earlier one.
		for (ElementAttribute ea : currentAttributes) {
			if (ea.matchesName(strings[4]))
				classname = ea.getValue();
			else if (ea.matchesName(strings[2]))
				value = ea.getValue();
			else
				throw unknownAttributeError(ea);
		}

		Condition result;

		// With no existing object, the class is loaded through CezanneClassLoader and
		// instantiated. Any failure, including a class that is not a Condition, becomes a parsing
		// exception naming the class.
		if (currentObject == null) {
			try {
				result = (Condition) CezanneClassLoader.getInstance()
						.loadClass(Condition.class.getPackage().getName() + "" + classname).newInstance();
			} catch (Exception e) {
				throw new CezanneThemeParsingException(strings[3] + classname + strings[1], e);
			}
		} else {
			// When an existing Condition is refined, its class may not be changed, so a class
			// attribute is rejected.
			if (classname != null)
				throw new CezanneThemeParsingException(strings[0]);
			result = currentObject.clone();
		}

		// The value may be null here, and buildWithChildren treats a null value as absent.
		result.setValue(value);
		return result;
	}

	@Override
	protected Condition buildWithChildren(CezanneThemeParserHandler cezanneThemeParserHandler,
	                                      String s, CezanneId cezanneId, Condition condition,
	                                      List<Object> children) throws CezanneThemeParsingException {
		Object oldValue = condition.getValue();

		// A single child with no prior value becomes the value itself. Otherwise the old value
		// comes first, so value x with children c1 and c2 gives [x, c1, c2], and no children leave
		// the value unchanged.
		if (children.size() == 1 && oldValue == null) {
			condition.setValue(children.get(0));
		} else {
			if (children.size() > 0) {
				List<Object> newChildren = new ArrayList<Object>();

				if (oldValue != null) {
					newChildren.add(oldValue);
				}

				newChildren.addAll(children);

				condition.setValue(newChildren);
			}
		}

		// The theme is applied only after the value is final.
		if (condition instanceof ParsingCondition)
			((ParsingCondition) condition).applyTheme(cezanneThemeParserHandler.getTheme());
		return condition;
	}
}
