package de.gardarix.iconbook;

import javax.xml.stream.XMLStreamException;

/**
 * Helpers for writing XML.
 */
public class XmlUtil {

	/** Writes an element that holds the given text; no text gives an empty element. */
	public static void writeElement(XmlWriter writer, String name, String value) throws XMLStreamException {
		writer.writeStartElement(name);
		// Null writes no text, but the start and end tags are still written.
		if (value != null)
			writer.writeCharacters(value);
		writer.writeEndElement();
	}
}
