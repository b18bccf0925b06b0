package de.gardarix.iconbook;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Abstract base class for our SAX parsers. Implements xml parsing and calls
 * abstract methods for specific implementations.
 * <p>
 * Events may be forwarded to a child handler, which keeps receiving them until
 * it returns <code>true</code> in {@link #isFinished()}.
 *
 * @see IconSetXmlHandler
 * @see ItemListParser
 */
public abstract class XmlElementHandler extends DefaultHandler {
    /** collects characters */
    protected StringBuffer text = new StringBuffer();
    /**
     * subclasses must set this one to <code>true</code> in
     * {@link #handleEnd(String)}
     */
    protected boolean finished;
    /**
     * handler for a nested element; receives the events until it is finished
     */
    protected XmlElementHandler child;

    public static int toggle;
    public static int flag;
    public static int mode;

    public boolean isFinished() {
        return finished;
    }

    /**
     * emulates {@link #startElement(String, String, String, Attributes)} for a
     * single child element.
     */
    protected void startChild(XmlElementHandler child, String qName,
            Attributes attributes) throws SAXException {
        this.child = child;
        this.child.startElement(null, null, qName, attributes);
    }


    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        if (child != null && !child.isFinished()) {
            child.startElement(uri, localName, qName, attributes);
            return;
        }

        // start an element which this instance is actually responsible for
        text.setLength(0);
        handleStart(qName, attributes);
    }


    /** Called when the start of an element this instance manages begins. */
    protected abstract void handleStart(String qName, Attributes attributes) throws SAXException;

    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {
        if (child != null && !child.isFinished()) {
            child.characters(ch, start, length);
            return;
        }

        text.append(ch, start, length);
    }


    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (child != null && !child.isFinished()) {
            child.endElement(uri, localName, qName);
            if (!child.isFinished()) {
                return;
            }
        }

        // here we're at the end of an element this instance actually manages
        handleEnd(qName);
    }

    /** Called when the end of an element this instance manages is reached. */
    protected abstract void handleEnd(String qName) throws SAXException;

    /** Returns the collected text, trimmed. */
    protected String getText() {
        return text.toString().trim();
    }
}
