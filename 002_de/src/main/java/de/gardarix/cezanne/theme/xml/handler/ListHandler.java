/*
 * Builds an EntryList for a list element. buildElement starts from a clone of the inherited list,
 * or a new empty list, and buildWithChildren combines a given list with the ListEntry children.
 * Whenever entries are added, they go into a clone or a freshly made list, so the list passed in
 * is not changed. STRING holds the element name and is set in the static block before INSTANCE is
 * constructed.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.cezanne.util.EntryList;
import de.gardarix.cezanne.util.ListEntry;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class ListHandler extends ThemeElementParser<EntryList>
{
    public static final ListHandler INSTANCE;
    private static final String STRING;
    
    public ListHandler() {
        super(ListHandler.STRING, false, true, true);
    }
    
    @Override
    public EntryList buildElement(final CezanneThemeParserHandler cezanneHandler, final String namespaceUri, final CezanneId id, final EntryList list, final List<ElementAttribute> attributes) throws CezanneThemeParsingException {
        // Cloning keeps later additions from reaching the inherited list.
        if (list != null) {
            return list.clone();
        }
        return new EntryList();
    }
    
    @Override
    protected EntryList buildWithChildren(final CezanneThemeParserHandler cezanneHandler, final String namespaceUri, final CezanneId id, EntryList list, final List<Object> children) throws CezanneThemeParsingException {
        final int n = ThemeElementHandler.state.mode;
        // All entries are gathered first, so a child that is not an entry fails before any list is
        // built or changed.
        final List<ListEntry> entries = new ArrayList<ListEntry>();
        int count;
        collect: {
            // In mode 0 every child must be a ListEntry, or unexpectedValueError is thrown. In any
            // other mode the loop stops at the first child, and count only records whether that
            // child was an entry.
            for (final Object o : children) {
                final boolean b = o instanceof ListEntry;
                if (n != 0) {
                    count = b ? 1 : 0;
                    break collect;
                }
                if (!b) {
                    throw unexpectedValueError(o);
                }
                entries.add((ListEntry)o);
            }
            // Reached when the loop runs to the end, including when there are no children, which
            // gives a count of 0.
            count = entries.size();
        }
        // With no entries, the given list is returned as it is, or the shared EntryList.EMPTY when
        // the list is null, so no new list is allocated.
        if (count == 0) {
            if (list != null) {
                return list;
            }
            return EntryList.EMPTY;
        }
        else {
            // With no base list in mode 0, the entries form a new list directly; for example,
            // three entries and a null list give a new three-entry EntryList.
            if (list == null) {
                list = new EntryList(entries);
                if (n == 0) {
                    return list;
                }
            }
            // Otherwise the base is cloned before the entries are appended. For example, a list
            // with 2 entries plus 3 children returns a new list of 5, while the given list still
            // holds 2.
            list = list.clone();
            list.addAll(entries);
            return list;
        }
    }
    
    static {
        // STRING must be set before INSTANCE because the constructor passes it as the element
        // name.
        STRING = decode("");
        INSTANCE = new ListHandler();
    }
    
    // Decodes an XOR-encoded string constant.
    private static String decode(final String encoded) {
        // Each character is XORed with one of this class's five keys, chosen by index mod 5; for
        // example, index 6 uses the second key, 69.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
