/*
 * Reads a gzip-compressed binary form of an XML document and replays it as SAX events to the
 * registered ContentHandler. parse wraps the byte stream in a DataInputStream held in the shared
 * field input, reads a string table into strings, and then reads element records that refer to
 * that table by index, so readString works only once both steps have run in that order. Only
 * content handler callbacks are produced: the feature, property and handler getters throw
 * UnsupportedOperationException, and the entity, DTD and error handler setters keep nothing.
 */
package de.gardarix.cezanne.theme.xml;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

public class BinaryXmlReader implements XMLReader {

    /**
     * Filled by readStringTable before any record is read; readString looks entries up by their
     * 16-bit unsigned index.
     */
    protected List<String> strings;
    protected ContentHandler contentHandler;
    /**
     * Set anew by each parse call and shared by the read methods; parse closes it, which also
     * closes the gzip and source streams beneath it.
     */
    protected DataInputStream input;

    /**
     * Index 0 prefixes the error message for an unknown record tag, and index 1 is passed as the
     * type of every attribute.
     */
    private static final String[] TEXTS;

    // the texts are stored XOR-encoded and decoded once when the class is loaded
    static {
        TEXTS = new String[] { decode(""), decode("") };
    }

    /**
     * XORs each char with a key that repeats every five positions, then interns the result. For
     * example, position 7 gives 7 % 5 = 2 and uses key 23. Applying the same XOR a second time
     * restores the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected BinaryXmlReader() {
    }

    @Override
    public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setEntityResolver(EntityResolver resolver) {
    }

    @Override
    public EntityResolver getEntityResolver() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDTDHandler(DTDHandler handler) {
    }

    @Override
    public DTDHandler getDTDHandler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setContentHandler(ContentHandler contentHandler) {
        // The handler must be set before parse, because readElements passes each record straight
        // to it.
        this.contentHandler = contentHandler;
    }

    @Override
    public ContentHandler getContentHandler() {
        return contentHandler;
    }

    @Override
    public void setErrorHandler(ErrorHandler errorHandler) {
    }

    @Override
    public ErrorHandler getErrorHandler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void parse(String systemId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void parse(InputSource ids) throws IOException, SAXException {
        // Only the InputSource byte stream is used. The GZIPInputStream constructor reads the gzip
        // header at once, so input that is not gzip fails here with an IOException.
        InputStream inputStream = ids.getByteStream();
        GZIPInputStream gin = new GZIPInputStream(inputStream);
        input = new DataInputStream(gin);
        // The string table must be read first, because every element record refers to its entries
        // by index.
        readStringTable();
        readElements();
        input.close();
    }

    protected void readStringTable() throws IOException {
        // Masking with 0xFFFF reads the count as unsigned, so the bytes FF FF give 65535 rather
        // than -1. Each entry is read with readUTF, which expects a 2-byte length followed by
        // modified UTF-8.
        int count = input.readShort() & 0xFFFF;
        strings = new ArrayList<String>(count);
        for (int i = 0; i < count; i++) {
            strings.add(input.readUTF());
        }
    }

    /**
     * Handles three record kinds: 1 starts an element (a name index, a count byte, then a name and
     * value index per attribute), 2 ends one (a name index), and 3 carries text (a string index).
     * Reading stops quietly only when EOF falls before a tag byte; EOF inside a record propagates.
     * Namespace URI and local name are passed as null, and nesting is not checked.
     */
    protected void readElements() throws IOException, SAXException {
        while (true) {
            int b;
            try {
                b = input.readByte();
            } catch (EOFException e) {
                return;
            }
            if (b == 1) {
                String sName = readString();
                // The attribute count is one unsigned byte, from 0 to 255.
                int acount = input.read();
                AttributesImpl atts = new AttributesImpl();
                for (int i = 0; i < acount; i++) {
                    // Java evaluates arguments left to right, so the name index is read before the
                    // value index, matching the stream order.
                    atts.addAttribute(null, null, readString(), TEXTS[1], readString());
                }
                contentHandler.startElement(null, null, sName, atts);
            } else if (b == 2) {
                String sName = readString();
                contentHandler.endElement(null, null, sName);
            } else if (b == 3) {
                String characters = readString();
                contentHandler.characters(characters.toCharArray(), 0, characters.length());
            } else {
                // readByte is signed, so a tag byte of 0xFF is reported in this message as -1.
                throw new ThemeParseException(TEXTS[0] + b);
            }
        }
    }

    /**
     * Reads a string table index from the input and returns the matching
     * entry, or null if the index is out of range.
     */
    protected String readString() throws IOException {
        int sid = input.readShort() & 0xFFFF;
        if (sid < 0 || sid >= strings.size())
            return null;
        return strings.get(sid);
    }

}
