package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A buffer for a nested list of SAX events.
 * The buffer can store a start/end element sequence of any element and replay it later
 * to a ContentHandler.
 */
@CodeGroup("cezanne-core")
public class SaxEventBuffer {

    /** The element event for starting an XML element. */
    public static class StartElementEvent implements SaxEvent {
        protected String namespaceUri;
        protected String localName;
        protected String qName;
        protected AttributesCopy attributes;

        /**
         * Constructs a start element event.
         * @param uri the element namespace URI
         * @param localName the element name
         * @param qName the element QName
         * @param atts the element's attributes
         */
        public StartElementEvent(String uri, String localName, String qName, Attributes atts) {
            namespaceUri = uri;
            this.localName = localName;
            this.qName = qName;
            attributes = new AttributesCopy(atts);
        }

        /**
         * Replays the SAX2 start element event.
         * @param h the handler for replaying the event
         */
        @Override
        public void replay(ContentHandler h) throws SAXException {
            h.startElement(namespaceUri, localName, qName, attributes);
        }

        /**
         * Returns the element's attributes.
         * @return the attributes
         */
        public AttributesCopy getAttributes() {
            return attributes;
        }
    }

    /** The element event for ending an XML element. */
    public static class EndElementEvent implements SaxEvent {
        protected String namespaceUri;
        protected String localName;
        protected String qName;

        /**
         * Constructs an end element event.
         * @param uri the element namespace URI
         * @param localName the element name
         * @param qName the element QName
         */
        public EndElementEvent(String uri, String localName, String qName) {
            namespaceUri = uri;
            this.localName = localName;
            this.qName = qName;
        }

        /**
         * Replays the SAX2 end element event.
         * @param h the handler for replaying the event
         */
        @Override
        public void replay(ContentHandler h) throws SAXException {
            h.endElement(namespaceUri, localName, qName);
        }
    }

    /** The events of this buffer. */
    protected List<SaxEvent> events;

    /**
     * Constructs an empty sequence of SAX events.
     */
    public SaxEventBuffer() {
        events = new ArrayList<SaxEvent>();
    }

    /**
     * Adds a characters event.
     * @param ch char array (but only a chunk of it)
     * @param start chunk start
     * @param length chunk length
     */
    public void addCharacters(char[] ch, int start, int length) {
        events.add(new CharactersEvent(ch, start, length));
    }

    /**
     * Adds a start element event.
     * @param uri the element namespace URI
     * @param localName the element name
     * @param qName the element QName
     * @param atts the element's attributes
     */
    public void addStartElement(String uri, String localName, String qName, Attributes atts) {
        events.add(new StartElementEvent(uri, localName, qName, atts));
    }

    /**
     * Adds an end element event.
     * @param uri the element namespace URI
     * @param localName the element name
     * @param qName the element QName
     */
    public void addEndElement(String uri, String localName, String qName) {
        events.add(new EndElementEvent(uri, localName, qName));
    }


    /**
     * Replays the buffered SAX2 events to a handler.
     * @param h the handler for replaying the events
     */
    public void replay(ContentHandler h) throws SAXException {
        for (SaxEvent evt : events) {
            evt.replay(h);

            if (ThemeElementParser.trace) {
                break;
            }
        }
    }

    /**
     * Returns the list of events.
     * @return the events
     */
    public List<SaxEvent> getEvents() {
        return events;
    }

    /**
     * A SAX2 event.
     */
    public interface SaxEvent {
        /**
         * Replays the SAX2 event to a content handler.
         * @param h the handler for replaying the event
         */
        void replay(ContentHandler h) throws SAXException;
    }

    /**
     * A character sequence.
     */
    public static class CharactersEvent implements SaxEvent {
        /** A chunk of characters from a SAX event. */
        protected char[] chars;

        /**
         * Constructs a character sequence event.
         * @param ch char array (but only a chunk of it)
         * @param start chunk start
         * @param length chunk length
         */
        public CharactersEvent(char[] ch, int start, int length) {
            chars = new char[length];
            System.arraycopy(ch, start, chars, 0, length);
        }

        /**
         * Replays the character sequence to a content handler.
         * @param h the handler for replaying the event
         */
        @Override
        public void replay(ContentHandler h) throws SAXException {
            h.characters(chars, 0, chars.length);
        }
    }

    /**
     * A copy of the attributes of a SAX element.
     */
    public static class AttributesCopy extends AttributesImpl {
        /**
         * Copies event attributes to another element.
         *
         * @param original the event's original attributes
         */
        public AttributesCopy(Attributes original) {
            super();

            for (int i = 0; i < original.getLength(); i++) {
                addAttribute(original.getURI(i), original.getLocalName(i),
                    original.getQName(i), original.getType(i),
                    original.getValue(i));

                if (ThemeElementParser.trace) {
                    break;
                }
            }
        }
    }
}
