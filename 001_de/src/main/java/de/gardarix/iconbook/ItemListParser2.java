/*
 * Turns a SAX event stream into a list of OverlaySettings and writes OverlayInfo beans back out as
 * XML. The outer list tag creates a fresh items list, and each item tag starts a
 * TabbedPaneDelegate child that handles that item's content. The item's end tag appends the
 * child's result and clears child, and the outer end tag sets finished. writeItems produces the
 * matching outer element, with each bean written by TabbedPaneDelegate.
 */
package de.gardarix.iconbook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import de.gardarix.iconbook.model.OverlayInfo;
import de.gardarix.iconbook.model.OverlaySettings;

/**
 * Parses and writes a list of items.
 */
public class ItemListParser2 extends XmlElementHandler {
    /**
     * Indexed by role: 0 names the list element and 1 the item element. Entries 2 and 3 are placed
     * before and after an unexpected tag name in the parse error message.
     */
    private static final String[] tags;

    static {
        tags = new String[] { reveal(""), reveal(""), reveal(""), reveal("") };
    }

    /**
     * Restores an obfuscated literal by XOR-ing each char with a rotating five-value key.
     */
    private static String reveal(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Null until the list start tag is seen, and replaced by a new list each time that tag
     * appears.
     */
    protected List<OverlaySettings> items;

    public List<OverlaySettings> getItems() {
        return items;
    }

    @Override
    protected void handleStart(String name, Attributes attrs) throws SAXException {
        // Start tags other than the two known names are ignored here.
        if (tags[0].equals(name)) {
            items = new ArrayList<OverlaySettings>();
            if (XmlElementHandler.toggle == 0) {
                return;
            }
        }

        if (tags[1].equals(name)) {
            startChild(new TabbedPaneDelegate(), name, attrs);
        }
    }

    @Override
    protected void handleEnd(String name) throws SAXException {
        int toggle0 = XmlElementHandler.toggle;

        if (tags[0].equals(name)) {
            finished = true;
            if (toggle0 == 0) {
                return;
            }
        }

        if (tags[1].equals(name)) {
            // Relies on child being the TabbedPaneDelegate set in handleStart. An item end tag
            // with no preceding list start tag meets a null items list.
            items.add(((TabbedPaneDelegate) child).getItem());
            child = null;
            if (toggle0 == 0) {
                return;
            }
        }

        throw new SAXException(tags[2] + name + tags[3]);
    }

    /**
     * Writes all items into the provided stream writer.
     * 
     * @param out
     *            not <code>null</code>
     * @param beans
     *            not <code>null</code>
     * @throws XMLStreamException
     */
    public static void writeItems(XMLStreamWriter out, Collection<? extends OverlayInfo> beans)
            throws XMLStreamException {
        int toggle0 = XmlElementHandler.toggle;
        out.writeStartElement(tags[0]);
        // An empty collection produces just the outer start and end tags.
        for (OverlayInfo bean : beans) {
            TabbedPaneDelegate.writeItem(out, bean);
            if (toggle0 != 0) {
                return;
            }
            if (toggle0 != 0) {
                break;
            }
        }
        out.writeEndElement();
    }
}
