/*
 * Serializes a Theme as XML with StAX: one root element holding one empty element per entry, with
 * attributes taken from that entry. Element and attribute names come from the elementNames table,
 * one string per role. getInstance creates the writer on first use and returns the same one
 * afterwards.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.ThemeXmlWriter;
import de.gardarix.cezanne.theme.Theme;
import de.gardarix.cezanne.theme.Theme.ColorEntry;
import de.gardarix.cezanne.theme.Theme.KeyValueEntry;
import de.gardarix.cezanne.theme.Theme.PropertiesEntry;
import de.gardarix.cezanne.theme.Theme.ThemeEntry;
import de.gardarix.util.integrated.CodeGroup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

@CodeGroup("cezanne-devtools")
public class ThemeWriter {
	
	protected static ThemeWriter instance;
	
	protected XMLOutputFactory xmlFactory = XMLOutputFactory.newInstance();
	
	/**
	 * Names used by write, looked up by fixed index; index 9 is passed to OutputStreamWriter as
	 * the charset name.
	 */
	private static final String[] elementNames = {
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};
	
	/** Decodes an obfuscated string constant. */
	private static String decode(String encoded) {
		// Each char is XORed with one of five keys, picked by the char's index modulo five, and
		// the resulting string is interned.
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 63;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 64;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 18;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	protected static ThemeWriter getInstance() {
		if(instance == null) {
			instance = new ThemeWriter();
		}
		return instance;
	}
	
	protected ThemeWriter() {
	}
	
	public void write(Theme theme, File file) throws Exception {
		// A null theme or file writes nothing and creates no file.
		if(theme == null || file == null) {
			return;
		}
		
		try {
			// The same OutputStreamWriter is handed to ThemeXmlWriter alongside the
			// XMLStreamWriter built on it.
			OutputStreamWriter osw = new OutputStreamWriter(
					new BufferedOutputStream(
							new FileOutputStream(file)
					), elementNames[9]);
			XMLStreamWriter xml = xmlFactory.createXMLStreamWriter(osw);
			ThemeXmlWriter theXml = new ThemeXmlWriter(xml, osw);
			
			theXml.startDocument(elementNames[1]);
			theXml.writeNewline();
			theXml.writeStartElement(elementNames[5]);
			
			for(ThemeEntry entry : theme.getEntries()) {
				// Entry types are tested in this order and only the first match is written; any
				// other entry type produces no element.
				if(entry instanceof ColorEntry) {
					ColorEntry c = (ColorEntry) entry;
					theXml.writeEmptyElement(elementNames[8]);
					theXml.writeAttribute(elementNames[4], c.getName());
					theXml.writeAttribute(elementNames[7], c.getColor());
					// The description attribute is written only when the entry has one.
					if(c.getDescription() != null) {
						theXml.writeAttribute(elementNames[3], c.getDescription().toString());
					}
				} else if(entry instanceof KeyValueEntry) {
					KeyValueEntry kv = (KeyValueEntry) entry;
					theXml.writeEmptyElement(elementNames[2]);
					theXml.writeAttribute(elementNames[6], kv.getKey());
					theXml.writeAttribute(elementNames[11], kv.getValue());
				} else if(entry instanceof PropertiesEntry) {
					PropertiesEntry pe = (PropertiesEntry) entry;
					theXml.writeEmptyElement(elementNames[10]);
					theXml.writeAttribute(elementNames[0], entry.getName());
					// Each property becomes an attribute named by its QName local part; the
					// namespace is dropped.
					for(Map.Entry<QName, String> property : pe.getAttributes().entrySet()) {
						theXml.writeAttribute(property.getKey().getLocalPart(), property.getValue());
					}
				}
			}
			
			// Closes the root element opened before the loop.
			theXml.writeEndElement();
			theXml.finish();
		} catch (Exception e) {
			throw e;
		}
	}
	
}
