package de.gardarix.iconbook;

import java.io.IOException;
import java.io.Writer;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Indenting XML writer of a metadata file; closing it ends the open elements
 * and closes the file.
 */
public class XmlWriter extends IndentingXmlWriter {

	public XmlWriter(XMLStreamWriter writer, Writer out) {
		super(writer, out);
	}

	@Override
	public void close() throws XMLStreamException {
		// Ending the document closes all open elements, and it must come before the writers are
		// closed.
		writer.writeEndDocument();
		super.close();
		try {
			// Closing the stream writer does not close the underlying Writer, so the file is
			// closed here.
			out.close();
		} catch (IOException e) {
			throw new XMLStreamException(e);
		}
	}
}
