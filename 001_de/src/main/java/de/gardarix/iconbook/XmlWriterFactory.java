/*
 * Opens a metadata file through a UTF-8 writer wrapped in an XmlWriter. The XmlWriter keeps both
 * the stream writer and the underlying Writer, so closing it also closes the file.
 */
package de.gardarix.iconbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;

/**
 * Creates the {@link XmlWriter}s of metadata files.
 */
public class XmlWriterFactory {

	public static XmlWriter create(File file) throws IOException, XMLStreamException {
		Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		return new XmlWriter(XMLOutputFactory.newInstance().createXMLStreamWriter(out), out);
	}

	/** Writes the XML declaration and opens the root element. */
	public static void startDocument(XmlWriter writer, String rootName) throws XMLStreamException {
		// The declared encoding matches the UTF-8 writer opened in create.
		writer.writeStartDocument("UTF-8", "1.0");
		writer.writeStartElement(rootName);
	}
}
