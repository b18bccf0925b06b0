/*
 * Selects or deselects a held value using up to two icon checks chosen at construction: a standard
 * width and a usable collection name. Values that are not Icon2 are always selected, and the
 * global debug flag selects every icon whatever the checks found.
 */
package de.gardarix.iconbook;

import de.gardarix.ValueHolder2;
import de.gardarix.TriStateModel;
import de.gardarix.iconbook.model.Icon2;

class IconFilter extends TriStateModel {

    private static final long serialVersionUID = 1L;
    final boolean sizeCheckEnabled;
    final boolean collectionCheckEnabled;
    final IconBookApp source;

    /**
     * Compared against the icon's collection name when the collection check is enabled. It is
     * built once at class load by decode.
     */
    private static final String excludedCollectionName = decode("");

    // Reverses the XOR encoding of the string constant.
    private static String decode(String text) {

	char[] chars = text.toCharArray();

	for (int index = 0; index < chars.length; index++) {

	    int key;

	    // The key cycles through five values by index modulo five, so indexes 0, 5 and 10 all use
	    // the first key.
	    switch (index % 5) {
	    case 0:
		key = 83;
		break;
	    case 1:
		key = 63;
		break;
	    case 2:
		key = 90;
		break;
	    case 3:
		key = 32;
		break;
	    default:
		key = 80;
		break;
	    }

	    chars[index] = (char) (chars[index] ^ key);
	}

	return new String(chars).intern();
    }

    IconFilter(IconBookApp controller, boolean sizeCheckEnabled, boolean collectionCheckEnabled) {
	this.source = controller;
	this.sizeCheckEnabled = sizeCheckEnabled;
	this.collectionCheckEnabled = collectionCheckEnabled;
    }

    @Override
    protected void evaluate(ValueHolder2 valueHolder) {

	boolean selected = true;
	Object value = valueHolder.getValue();

	if (value instanceof Icon2) {

	    Icon2 icon = (Icon2) value;

	    if (sizeCheckEnabled) {
		int size = icon.getSize().width;
		// Only widths 16, 32 and 48 pass, so a 24-pixel-wide icon is deselected. The height is not
		// checked.
		selected &= (size == 16 || size == 32 || size == 48);
	    }

	    if (collectionCheckEnabled) {

		String collectionName = icon.getCollectionName();
		// A null or empty name fails, and so does a name equal to the excluded name.
		selected &= (collectionName != null && !collectionName.isEmpty() && !collectionName.equals(excludedCollectionName));
	    }

	    // This runs after both checks, so debug mode overrides any failure, but only for Icon2
	    // values.
	    if (IconBookApp.debugMode) {
		selected = true;
	    }
	}

	valueHolder.setSelected(selected);
    }
}
