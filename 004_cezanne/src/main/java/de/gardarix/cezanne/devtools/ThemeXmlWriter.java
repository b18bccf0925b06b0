package de.gardarix.cezanne.devtools;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.io.IOException;
import java.io.Writer;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes theme design files: an {@link XMLStreamWriter} with line breaks and
 * color attributes, which closes its output when it is finished.
 */
@CodeGroup("cezanne-tools")
public class ThemeXmlWriter extends DelegatingXmlStreamWriter {

    protected Writer output;

    public ThemeXmlWriter (XMLStreamWriter delegate, Writer output) {
        super(delegate);
        this.output = output;
    }

    public void startDocument (String encoding) throws XMLStreamException {
        // The encoding is only declared in the XML header; the output Writer decides the bytes
        // actually written.
        writeStartDocument(encoding, "1.0");
    }

    public void writeNewline () throws XMLStreamException {
        writeCharacters("\n");
    }

    /**
     * Writes a color as <code>#RRGGBB</code>, or <code>#AARRGGBB</code> when it is not opaque.
     */
    public void writeAttribute (String localName, Color color) throws XMLStreamException {
        String value;
        // The color must not be null. Opaque red gives #FF0000; red with alpha 128 gives
        // #80FF0000, because %X prints the negative int as unsigned.
        if (color.getAlpha() == 255) {
            value = String.format("#%06X", Integer.valueOf(color.getRGB() & 0xffffff));
        } else {
            value = String.format("#%08X", Integer.valueOf(color.getRGB()));
        }
        writeAttribute(localName, value);
    }

    @Override
    public void finish () throws IOException, XMLStreamException {
        // The end is written and flushed before closing. Closing an XMLStreamWriter does not close
        // its underlying Writer, so output is closed last.
        writeEndDocument();
        flush();
        close();
        output.close();
    }
}
