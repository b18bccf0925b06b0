/*
 * Turns a theme element into a Mode, and only one kind value is accepted, which yields a
 * ResourceMode. buildElement collects the size type, kind and initial-size attributes and rejects
 * any others. buildWithChildren receives a built Mode together with parsed child objects. When the
 * Mode is a ResourceMode and there are children, it returns a new ResourceMode holding those
 * children as ResourcePairs.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.Mode;
import de.gardarix.cezanne.ResourceMode;
import de.gardarix.cezanne.ResourcePair;
import de.gardarix.cezanne.Size;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses modes.
 */
@CodeGroup("cezanne-core")
public class ModeHandler extends ThemeElementParser<Mode> {
	/**
	 * Roles by index: 0 is the size-type attribute, 1 the kind attribute, 2 the initial-size
	 * attribute, 3 the single accepted kind value, 4 the message for children on a mode that
	 * already has resources, and 5 the element name given to the superclass.
	 */
	private static final String[] keys = new String[] { decode(""), decode(""), decode(""), decode(""),
		decode(""), decode("") };

	/** The singleton instance. */
	public final static ModeHandler INSTANCE = new ModeHandler();

	/**
	 * Creates a new handler.
	 */
	public ModeHandler() {
		super(keys[5], false, false, true);
	}

	@Override
	public Mode buildElement(CezanneThemeParserHandler handler, String uid, CezanneId resourceId, Mode newInstance, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
		String kind = null;
		// Used when no size-type attribute is present.
		Size.Type size = Size.Type.ABSOLUTE;
		ElementAttribute initialSize = null;

		// A repeated attribute overwrites the earlier value, and any unlisted attribute name
		// aborts the whole element.
		for (ElementAttribute attribute : attributes) {
			if (attribute.isNamed(keys[1])) {
				kind = attribute.getValue();
			} else if (attribute.isNamed(keys[0])) {
				size = parseEnumValue(attribute);
			} else if (attribute.isNamed(keys[2])) {
				initialSize = attribute;
			} else {
				throw unknownAttributeError(attribute);
			}
		}

		requireValue(keys[1], kind);

		// The match ignores case, and equalsIgnoreCase returns false for null. Every other kind
		// ends in the value error below.
		if (keys[3].equalsIgnoreCase(kind)) {
			ResourceMode mode = new ResourceMode(size);

			// Both getIntValue and setInitialSize sit inside the try, so a bad number or a
			// rejected size is reported against the initial-size attribute.
			try {
				if (initialSize != null) {
					mode.setInitialSize(initialSize.getIntValue());
				}
			} catch (IllegalArgumentException e) {
				throw attributeErrorWithCause(initialSize, e);
			}

			return mode;
		}
		throw valueError(keys[1], kind);
	}

	@Override
	protected Mode buildWithChildren(CezanneThemeParserHandler handler, String uid, CezanneId id, Mode object, List<Object> children) throws CezanneThemeParsingException {
		// Any other Mode, and a ResourceMode with an empty child list, are returned unchanged.
		if (object instanceof ResourceMode) {
			ResourceMode mode = (ResourceMode) object;

			if (children.size() > 0) {
				// Resources may come either from the mode itself or from child elements, but not
				// both.
				if (mode.getResourceCount() > 0) {
					throw new CezanneThemeParsingException(keys[4]);
				} else {
					List<ResourcePair> imageSet = new ArrayList<ResourcePair>();

					for (Object image : children) {
						if (image instanceof ResourcePair) {
							imageSet.add((ResourcePair) image);
						} else {
							throw unexpectedValueError(image);
						}
					}
					// Only the size type is copied from the earlier mode into the replacement.
					object = new ResourceMode(mode.getSizeType(), imageSet);
				}
			}
		}
		return object;
	}

	/**
	 * Parse an attribute value to an {@link Size.Type} instance.
	 * 
	 * @param attribute The attribute.
	 * @return The {@link Size.Type} instance.
	 * @throws CezanneThemeParsingException If an attribute error occurs.
	 */
	protected Size.Type parseEnumValue(ElementAttribute attribute) throws CezanneThemeParsingException {
		// Upper-casing makes matching case-insensitive, so "absolute" becomes "ABSOLUTE" and maps
		// to Size.Type.ABSOLUTE. A name with no enum constant is reported against the attribute.
		String string = checkAttribute(attribute).getValue().toUpperCase();

		try {
			return Size.Type.valueOf(string);
		} catch (IllegalArgumentException e) {
			throw attributeErrorWithCause(attribute, e);
		}
	}

	/**
	 * Restores an obfuscated string constant.
	 */
	private static String decode(String encoded) {
		// XORs each character with a mask that repeats every five positions, so index 7 (7 % 5 =
		// 2) uses 42. Interning makes equal results share one String.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 103;
				break;
			case 1:
				mask = 75;
				break;
			case 2:
				mask = 42;
				break;
			case 3:
				mask = 101;
				break;
			default:
				mask = 109;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
