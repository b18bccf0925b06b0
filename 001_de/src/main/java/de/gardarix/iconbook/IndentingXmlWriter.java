/*
 * Wraps another XMLStreamWriter and adds line breaks and indentation around element tags, passing
 * every other call straight through. Start tags push a marker onto stateStack, begin a new line
 * when nested, and write one copy of indent per depth level. End tags pop that marker and break
 * the line only when a child element was written inside, so elements holding just text close on
 * the same line. The state field records whether the open element has seen nothing, data or a
 * child element, and depth stays correct only if start and end calls are balanced.
 */
package de.gardarix.iconbook;

import java.io.IOException;
import java.io.Writer;
import java.util.Stack;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import de.gardarix.iconbook.view.BasePanel;

/**
 * An {@link XMLStreamWriter} decorator implementing a very simplistic indenting scheme.
 */
public class IndentingXmlWriter implements IndentingStreamWriter {
    private static final String defaultIndent;

    static {
        defaultIndent = reveal("");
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
                    key = 29;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal results share one String instance. XOR with the same key undoes
        // itself, so running the routine twice returns its input.
        return new String(chars).intern();
    }

    protected XMLStreamWriter writer;

    protected Writer out;

    /**
     * Records what was written inside the element currently open. endElementIndent reads it to
     * decide whether the closing tag starts a new line.
     */
    protected WriteState state;

    /**
     * Holds one entry per open start tag. An end call with no open start tag makes pop throw
     * EmptyStackException.
     */
    protected Stack<WriteState> stateStack;

    protected String indent;

    /**
     * Counts the open start tags. It sets how many indent copies are written, and when it is 0 it
     * suppresses the line break before the root element.
     */
    protected int depth;

    /**
     * Creates a new instance.
     * 
     * @param writer
     *            the writer to be decorated
     * @param out
     *            the underlying output stream (to be closed if necessary)
     */
    public IndentingXmlWriter(XMLStreamWriter writer, Writer out) {
        super();
        boolean toggle0 = IconImages.bypass;
        this.writer = writer;
        this.out = out;
        state = WriteState.SEEN_NOTHING;
        stateStack = new Stack<WriteState>();
        indent = defaultIndent;
        depth = 0;
        if (BasePanel.BASE_DECODE_ADD1 != 0) {
            IconImages.bypass = !toggle0;
        }
    }

    @Override
    public void newLine() throws XMLStreamException {
        // Writes to the wrapped writer rather than through this class. The break therefore does
        // not set state to SEEN_DATA and cannot change how the next end tag is laid out.
        writer.writeCharacters("\n");
    }

    protected void startElementIndent() throws XMLStreamException {
        // The pushed value becomes the enclosing element's state once this element closes, which
        // makes the parent's end tag go on its own line.
        stateStack.push(WriteState.SEEN_ELEMENT);
        state = WriteState.SEEN_NOTHING;
        if (depth > 0) {
            newLine();
        }
        writeIndent();
        depth++;
    }

    protected void endElementIndent() throws XMLStreamException {
        // Trace of start a, start b, text x, end b, end a: start b breaks the line and indents one
        // level. End b sees SEEN_DATA and stays on its line, and its pop yields SEEN_ELEMENT. End
        // a then breaks the line and writes no indent, because depth is back to 0.
        depth--;
        if (state == WriteState.SEEN_ELEMENT) {
            newLine();
            writeIndent();
        }
        state = stateStack.pop();
    }

    protected void leafElementIndent() throws XMLStreamException {
        // Empty elements get a line of their own but leave depth and stateStack untouched, since
        // they have no end call. Setting SEEN_ELEMENT makes the enclosing end tag start a new
        // line.
        state = WriteState.SEEN_ELEMENT;
        if (depth > 0) {
            newLine();
        }
        writeIndent();

    }

    protected void writeIndent() throws XMLStreamException {
        boolean bypass = IconImages.bypass;
        if (depth > 0) {
            for (int i = 0; i < depth; i++) {
                writer.writeCharacters(indent);
                if (bypass) {
                    break;
                }
            }
        }
    }

    @Override
    public void closeAll() throws IOException, XMLStreamException {
        // Closing an XMLStreamWriter does not close the output it writes to, so out is closed
        // separately afterwards. If close throws, out stays open.
        close();
        out.close();
    }

    @Override
    public void writeCData(String data) throws XMLStreamException {
        // Marks text content, so the end tag of this element stays on the same line as the text.
        state = WriteState.SEEN_DATA;
        writer.writeCData(data);
    }

    @Override
    public void writeCharacters(String text) throws XMLStreamException {
        state = WriteState.SEEN_DATA;
        writer.writeCharacters(text);
    }

    @Override
    public void writeCharacters(char[] text, int start, int len) throws XMLStreamException {
        state = WriteState.SEEN_DATA;
        writer.writeCharacters(text, start, len);
    }

    @Override
    public void writeEmptyElement(String localName) throws XMLStreamException {
        leafElementIndent();
        writer.writeEmptyElement(localName);
    }

    @Override
    public void writeEmptyElement(String namespaceURI, String localName) throws XMLStreamException {
        leafElementIndent();
        writer.writeEmptyElement(namespaceURI, localName);
    }

    @Override
    public void writeEmptyElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
        leafElementIndent();
        writer.writeEmptyElement(prefix, localName, namespaceURI);
    }

    @Override
    public void writeEndElement() throws XMLStreamException {
        endElementIndent();
        writer.writeEndElement();
    }

    @Override
    public void writeStartDocument() throws XMLStreamException {
        // The break after the declaration puts the root element on its own line, since depth 0
        // suppresses the break in startElementIndent.
        writer.writeStartDocument();
        newLine();
    }

    @Override
    public void writeStartDocument(String version) throws XMLStreamException {
        writer.writeStartDocument(version);
        newLine();
    }

    @Override
    public void writeStartDocument(String encoding, String version) throws XMLStreamException {
        writer.writeStartDocument(encoding, version);
        newLine();
    }

    @Override
    public void writeStartElement(String localName) throws XMLStreamException {
        startElementIndent();
        writer.writeStartElement(localName);
    }

    @Override
    public void writeStartElement(String namespaceURI, String localName) throws XMLStreamException {
        startElementIndent();
        writer.writeStartElement(namespaceURI, localName);
    }

    @Override
    public void writeStartElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
        startElementIndent();
        writer.writeStartElement(prefix, localName, namespaceURI);
    }

    @Override
    public void close() throws XMLStreamException {
        writer.close();
    }

    @Override
    public void flush() throws XMLStreamException {
        writer.flush();
    }

    @Override
    public NamespaceContext getNamespaceContext() {
        return writer.getNamespaceContext();
    }

    @Override
    public String getPrefix(String uri) throws XMLStreamException {
        return writer.getPrefix(uri);
    }

    @Override
    public Object getProperty(String name) throws IllegalArgumentException {
        return writer.getProperty(name);
    }

    @Override
    public void setDefaultNamespace(String uri) throws XMLStreamException {
        writer.setDefaultNamespace(uri);
    }

    @Override
    public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {
        writer.setNamespaceContext(context);
    }

    @Override
    public void setPrefix(String prefix, String uri) throws XMLStreamException {
        writer.setPrefix(prefix, uri);
    }

    @Override
    public void writeAttribute(String prefix, String namespaceURI, String localName, String value)
            throws XMLStreamException {
        writer.writeAttribute(prefix, namespaceURI, localName, value);
    }

    @Override
    public void writeAttribute(String namespaceURI, String localName, String value) throws XMLStreamException {
        writer.writeAttribute(namespaceURI, localName, value);
    }

    @Override
    public void writeAttribute(String localName, String value) throws XMLStreamException {
        writer.writeAttribute(localName, value);
    }

    @Override
    public void writeComment(String data) throws XMLStreamException {
        // Comments, processing instructions and the other pass-through calls leave state and depth
        // alone. They get no indentation and do not affect where end tags go.
        writer.writeComment(data);
    }

    @Override
    public void writeDefaultNamespace(String namespaceURI) throws XMLStreamException {
        writer.writeDefaultNamespace(namespaceURI);
    }

    @Override
    public void writeDTD(String dtd) throws XMLStreamException {
        writer.writeDTD(dtd);
    }

    @Override
    public void writeEndDocument() throws XMLStreamException {
        writer.writeEndDocument();
    }

    @Override
    public void writeEntityRef(String name) throws XMLStreamException {
        writer.writeEntityRef(name);
    }

    @Override
    public void writeNamespace(String prefix, String namespaceURI) throws XMLStreamException {
        writer.writeNamespace(prefix, namespaceURI);
    }

    @Override
    public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
        writer.writeProcessingInstruction(target, data);
    }

    @Override
    public void writeProcessingInstruction(String target) throws XMLStreamException {
        writer.writeProcessingInstruction(target);
    }
}
