/*
 * Reads a theme document with a StAX stream reader and builds a Theme from it. parseTheme opens
 * the URL, decodes its bytes with a charset name from the xmlNames table, and passes the reader to
 * parseThemeDocument. That method looks only at start elements and dispatches on their local name:
 * one name creates the Theme, and three others each append one entry built from the element's
 * attributes. Element names, attribute names and the charset all come from xmlNames, which is
 * decoded once at class initialisation. Callers get the one shared parser through getInstance.
 */
package de.gardarix.cezanne.theme;

import de.gardarix.cezanne.theme.Theme.ColorEntry;
import de.gardarix.cezanne.theme.Theme.KeyValueEntry;
import de.gardarix.cezanne.theme.Theme.PropertiesEntry;
import de.gardarix.util.integrated.CodeGroup;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

@SuppressWarnings({"FieldAccessedSynchronizedAndUnsynchronized", "StaticVariableMayNotBeInitialized"})
@CodeGroup("cezanne-core")
public class XmlThemeParser {
    // The instance is created on the first call, and every later call returns the object stored in
    // instance.
    public static XmlThemeParser getInstance() {
        if (instance == null) {
            instance = new XmlThemeParser();
        }
        return instance;
    }

    public Theme parseTheme(final URL url) throws Exception {
        // Try-with-resources closes both the URL stream and the reader when parsing returns or
        // throws, closing the reader first.
        try (final InputStream fis = url.openStream()) {
            try (final Reader r = new InputStreamReader(new BufferedInputStream(fis), xmlNames[1])) {
                final XMLStreamReader sr = xmlInputFactory.createXMLStreamReader(r);
                return parseThemeDocument(sr);
            }
        }
    }

    protected static XmlThemeParser instance;

    protected XMLInputFactory xmlInputFactory;
    {
        xmlInputFactory = XMLInputFactory.newInstance();
        // External entities are switched off on the factory, so the stream reader does not resolve
        // entity references to outside resources.
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    }

    protected XmlThemeParser() {
    }

    protected Theme parseThemeDocument(final XMLStreamReader sr) throws Exception {
        Theme result = null;

        // Only START_ELEMENT events are handled; end elements, text and comments are passed over.
        // Nesting is therefore not checked, and entries attach to whichever Theme was created
        // last. As a precondition, the theme element must come before any entry element, because
        // the entry parsers add to the Theme passed in.
        while (sr.hasNext()) {
            int event = sr.next();

            switch (event) {
                case XMLStreamReader.START_ELEMENT: {
                    final String name = sr.getLocalName();

                    // A second theme element replaces result with a new Theme, dropping the
                    // entries gathered so far.
                    if (name.equals(xmlNames[10])) {
                        result = new Theme();
                    } else if (name.equals(xmlNames[8])) {
                        parseColorEntry(sr, result);
                    } else if (name.equals(xmlNames[7])) {
                        parseKeyValueEntry(sr, result);
                    } else if (name.equals(xmlNames[9])) {
                        parseProperties(sr, result);
                    }

                }
                break;
            }
        }

        return result;
    }

    // The entry is added to the theme before its attributes are read, and an absent attribute
    // leaves that field of the entry untouched. The third attribute goes through Boolean.valueOf,
    // so any text other than "true" (ignoring case) gives false.
    protected void parseColorEntry(final XMLStreamReader sr, final Theme theme) throws Exception {
        final ColorEntry entry = new ColorEntry();
        theme.getEntries().add(entry);
        String attr;

        if ((attr = sr.getAttributeValue(null, xmlNames[3])) != null) {
            entry.setKey(attr);
        }
        if ((attr = sr.getAttributeValue(null, xmlNames[2])) != null) {
            entry.setColor(attr);
        }
        if ((attr = sr.getAttributeValue(null, xmlNames[4])) != null) {
            entry.setAdaptToUiColor(Boolean.valueOf(attr));
        }
    }

    // Builds a KeyValueEntry in the same way. UiDefaultsThemeApplier registers no handler for this
    // type by default.
    protected void parseKeyValueEntry(final XMLStreamReader sr, final Theme theme) throws Exception {
        final KeyValueEntry entry = new KeyValueEntry();
        theme.getEntries().add(entry);
        String attr;

        if ((attr = sr.getAttributeValue(null, xmlNames[5])) != null) {
            entry.setName(attr);
        }
        if ((attr = sr.getAttributeValue(null, xmlNames[6])) != null) {
            entry.setValue(attr);
        }
    }

    // Every attribute except the one matching xmlNames[0] goes into the map under a QName that
    // holds only its local name. Two attributes with the same local name in different namespaces
    // therefore collapse into one entry, and the later one by attribute index wins.
    protected void parseProperties(final XMLStreamReader sr, final Theme theme) {
        final PropertiesEntry entry = new PropertiesEntry();
        theme.getEntries().add(entry);

        final Map<QName, String> properties = new HashMap<>();
        entry.setProperties(properties);

        for (int i = 0; i < sr.getAttributeCount(); i++) {
            final String name = sr.getAttributeLocalName(i);
            final String value = sr.getAttributeValue(i);

            if (xmlNames[0].equals(name)) {
                entry.setKey(value);
            } else {
                properties.put(new QName(null, name), value);
            }
        }
    }

    // Decodes the protected string constants.
    private static String decodeName(final String text) {
        // Each char is XORed with one of five masks chosen by its index modulo 5. For example,
        // index 7 uses the mask for 7 % 5 = 2, which is 11. The result is interned, so equal names
        // share one String instance.
        final char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 24;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }

    // The entries are decoded in order at class initialisation, and the parser refers to them only
    // by fixed index.
    private static final String[] xmlNames = new String[]{decodeName(""), decodeName(""), decodeName(""), decodeName(""), decodeName(""), decodeName(""), decodeName(""), decodeName(""), decodeName(""), decodeName(""), decodeName("")};
}
