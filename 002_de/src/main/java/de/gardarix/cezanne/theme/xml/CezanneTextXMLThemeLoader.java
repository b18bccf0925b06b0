/*
 * Decides whether input belongs to this loader from its first five bytes, and builds its SAX
 * parser with two reader features off. Both read a static string table the static initializer
 * fills once at class load.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTextXMLThemeLoader extends AbstractThemeXmlLoader {

    @Override
    public boolean accepts(byte[] bytes) {
        // Input under five bytes makes the String constructor throw rather than return false;
        // bytes decode with the platform default charset.
        return strings[0].equals(new String(bytes, 0, 5));
    }

    /**
     * Creates the SAX parser with two reader features disabled.
     *
     * @return the parser
     * @throws javax.xml.parsers.ParserConfigurationException in case a parser with the given settings can't be created.
     * @throws org.xml.sax.SAXException in case a feature can't be set.
     */
    @Override
    protected SAXParser createParser() throws ParserConfigurationException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        // An unrecognized or unsupported feature makes setFeature throw a SAXException subclass,
        // which propagates to the caller.
        parser.getXMLReader().setFeature(strings[1], false);
        parser.getXMLReader().setFeature(strings[2], false);
        return parser;
    }

    /**
     * XOR-decodes an obfuscated string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            // Keys repeat every five chars, so index 7 uses the index-2 key.
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[]{decode(""), decode(""), decode("")};
    }

    /**
     * Java permits the static block above to assign this blank final before its declaration.
     */
    private static final String[] strings;
}
