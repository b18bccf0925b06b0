/*
 * SAX handler that reads one list element into a named list of Series. The start of the outer
 * element creates an empty list and records a name attribute. Each nested set element is handed to
 * an IconSetXmlHandler child, and that child's metadata is appended when the set element ends. The
 * outer end tag marks the parser finished, and any other end tag that reaches this handler raises
 * a SAXException.
 */
package de.gardarix.iconbook;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import de.gardarix.iconbook.model.Series;

public class ItemListParser extends XmlElementHandler {

    /** list of loaded series */
    protected List<Series> items;
    /**
     * Null if the outer element lacks the attribute, since Attributes.getValue returns null for
     * absent names.
     */
    protected String name;

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("") };

    /** Decodes an encoded string constant of this class. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 60;
                break;
            case 1:
                key = 91;
                break;
            case 2:
                key = 81;
                break;
            case 3:
                key = 97;
                break;
            default:
                key = 33;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /** gives access to loaded items */
    public List<Series> getItems() {
        return items;
    }

    @Override
    protected void handleStart(String qName, Attributes attributes)
            throws SAXException {

        if (STRINGS[1].equals(qName)) {
            // The list only exists once the outer element has started, so getItems returns null if
            // it never appeared.
            items = new ArrayList<Series>();
            name = attributes.getValue(STRINGS[0]);
            return;
        }

        if (STRINGS[2].equals(qName)) {
           // startChild passes this start tag to the new child, and XmlElementHandler routes each
           // following event to it until it reports finished.
           startChild(new IconSetXmlHandler(), qName, attributes);
        }

    }

    @Override
    protected void handleEnd(String qName) throws SAXException {
        if (STRINGS[1].equals(qName)) {
            finished = true;
            return;
        }

        // This end tag arrives here only after the child handled it and finished; clearing child
        // lets the next set element get a fresh handler.
        if (STRINGS[2].equals(qName)) {
            items.add(((IconSetXmlHandler) child).getMetadata());
            child = null;
            return;
        }

        // Any other end tag aborts parsing, for example one from an element nested directly in the
        // list that no child handles.
        throw new SAXException(STRINGS[4] + qName + STRINGS[3]);

    }

    /** Name of the list */
    public String getName() {
        return name;
    }

}
