package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX DefaultHandler that skips all events of a single XML element with its children.
 * The startElement for the element itself is not seen by this handler; its endElement
 * is passed to the parent handler.
 */
@CodeGroup("cezanne-core")
public class RootElementHandler extends DefaultHandler {
    /** The parent handler. */
    protected CezanneThemeParserHandler handler;

    /** The depth of nested children. */
    protected int depth;

    /**
     * Constructs a RootElementHandler.
     * @param handler the parent ParserHandler
     */
    public RootElementHandler(CezanneThemeParserHandler handler) {
        this.handler = handler;
    }

    /**
     * Counts a nested start element.
     * @param uri the element namespace URI
     * @param localName the element name
     * @param qName the element QName
     * @param atts the element's attributes
     * @throws SAXException a parsing exception
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
        throws SAXException {
        depth++;
    }

    /**
     * Passes the closing end element event to the parent handler.
     * Control is then returned to the parent.
     * @param uri the element namespace URI
     * @param localName the element name
     * @param qName the element QName
     * @throws SAXException a parsing exception
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        depth--;

        if (depth == -1) {
            // Reset control to parent handler
            if (handler.removeContentHandler() != this) {
                throw new CezanneThemeParsingException(strings);
            }

            handler.endElement(uri, localName, qName);
        }
    }

    /** Strings for error messages. */
    private static final String strings;

    static {
        String string = "";
        char[] chars = string.toCharArray();
        int i = 0, l = chars.length;

        while (i < (l > 1 ? l : 1)) {
            chars[i] ^= (i % 5 == 1 ? 121 :
                    i % 5 == 3 ? 54 :
                    i % 5 == 2 ? 22 :
                    i % 5 == 0 ? 102 : 107);
            ++i;
        }

        strings = new String(chars).intern();
    }
}
