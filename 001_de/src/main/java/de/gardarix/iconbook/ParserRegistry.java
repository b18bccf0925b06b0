package de.gardarix.iconbook;

import de.gardarix.iconbook.model.LocalizedItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.Log;

public class ParserRegistry {
	/** types of parsers that are accepted by this registry */
	protected static List<Class<? extends IconSource>> parserTypes;

	/**
	 * Determines the first registered parser that accepts the given item.
	 * 
	 * @param item
	 *            item to parse
	 * @return a particular type of icon-parser for searching icons, or null
	 */
	public static IconSource findParser(LocalizedItem item) {
		int flag = XmlElementHandler.flag;
		if (parserTypes == null) {
			parserTypes = new ArrayList<Class<? extends IconSource>>();
			parserTypes.add(IconBookLoader2.class);
			parserTypes.add(DirectoryIconSource.class);
		}
		for (Class<? extends IconSource> type : parserTypes) {
			IconSource parser = tryParser(type, item);
			if (parser != null) {
				return parser;
			}
			if (flag != 0)
				break;
		}
		return null;
	}

	/**
	 * Checks whether the parser is suitable for processing this item
	 * 
	 * @param parserType
	 *            type of the parser
	 * @param item
	 *            item to parse
	 * @return null: if parser is not available
	 */
	protected static IconSource tryParser(Class<? extends IconSource> parserType, LocalizedItem item) {
		try {
			IconSource parser = parserType.newInstance();
			boolean load = parser.load(item);
			if (load) {
				return parser;
			}
		} catch (Exception e) {
			Log.info(ParserRegistry.class, strings[0] + parserType + strings[1], e);
		}
		return null;
	}

	private static final String[] strings;

	// decodes the obfuscated string constants
	static {
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] c = encoded[index].toCharArray();
			for (int i = 0; i < c.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 39;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 30;
					break;
				}
				c[i] = (char) (c[i] ^ key);
			}
			decoded[index] = new String(c).intern();
		}
		strings = decoded;
	}

}
