package de.gardarix.iconbook;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Streaming XML writer that provides a "new line" operation.
 * 
 * @see IndentingXmlWriter
 */
public interface IndentingStreamWriter extends XMLStreamWriter {
    /**
     * Writes a line break.
     * 
     * @throws XMLStreamException
     */
    void newLine() throws XMLStreamException;

    /**
     * Like {@link #close()} but closes any underlying streams as well.
     * 
     * @throws IOException
     * @throws XMLStreamException
     * @see #close
     */
    void closeAll() throws IOException, XMLStreamException;
}
