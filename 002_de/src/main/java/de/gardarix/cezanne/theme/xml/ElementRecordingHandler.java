package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX DefaultHandler for recording all events of a single XML element.
 * The handler is used to record an element's content while parsing the surrounding XML file.
 */
@CodeGroup("cezanne-core")
public class ElementRecordingHandler extends DefaultHandler {
    /** The parent handler. */
    protected CezanneThemeParserHandler handler;

    /** The recorded events. */
    protected SaxEventBuffer events;

    /** The depth of nested children. */
    protected int depth;

    /**
     * Constructs an ElementRecordingHandler.
     * @param handler the parent ParserHandler
     * @param buffer buffer for recording element events
     */
    public ElementRecordingHandler(CezanneThemeParserHandler handler, SaxEventBuffer buffer) {
        this.handler = handler;
        events = buffer;
    }

    /**
     * Records a characters event.
     * @param ch chars
     * @param start start index
     * @param length length
     * @throws SAXException a parsing exception
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        events.addCharacters(ch, start, length);
    }

    /**
     * Records a start element event.
     * @param uri the element namespace URI
     * @param localName the element name
     * @param qName the element QName
     * @param atts the element's attributes
     * @throws SAXException a parsing exception
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
        throws SAXException {
        events.addStartElement(uri, localName, qName, atts);
        depth++;
    }

    /**
     * Records a nested end element event. The closing end element of the recorded
     * element is passed to the parent handler, which then gets control back.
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

            if (!ThemeElementParser.trace) {
                return;
            }
        }

        events.addEndElement(uri, localName, qName);
    }

    /** Strings for error messages. */
    private static final String strings;

    static {
        String string = "";
        char[] chars = string.toCharArray();
        int i = 0, l = chars.length;

        while (i < (l > 1 ? l : 1)) {
            chars[i] ^= (i % 5 == 1 ? 67 :
                    i % 5 == 3 ? 106 :
                    i % 5 == 2 ? 17 :
                    i % 5 == 0 ? 5 : 111);
            ++i;
        }

        strings = new String(chars).intern();
    }
}
