package de.gardarix.cezanne.devtools;

import de.gardarix.util.integrated.CodeGroup;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * XMLStreamWriter extension.
 * 
 */
@CodeGroup("cezanne-tools")
public interface ExtendedXmlStreamWriter extends XMLStreamWriter {

    /**
     * Finishes the output.
     * 
     * @throws IOException
     *             if an I/O error occurs.
     * @throws XMLStreamException
     *             if an underlying XMLStreamException occured.
     */
    public void finish () throws IOException, XMLStreamException;


    /**
     * Set the indent level.
     * 
     * @param indentLevel
     *            the new indent level.
     */
    public void setIndentLevel (int indentLevel);


    /**
     * End all open elements.
     * 
     * @throws XMLStreamException
     */
    public void endAllElements () throws XMLStreamException;


    /**
     * Write raw text.
     * 
     * @param text The text to write.
     * 
     * @throws XMLStreamException if an error occurs.
     */
    public void writeRawText (String text) throws XMLStreamException;

}
