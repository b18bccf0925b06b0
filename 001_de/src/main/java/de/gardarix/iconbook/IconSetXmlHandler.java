/*
 * SAX element handler that collects one series description. Starting the matched element builds a
 * Series from four of its attributes, and ending it marks the handler finished.
 */
package de.gardarix.iconbook;

import de.gardarix.iconbook.model.Series;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the series metadata element of an xml document.
 */
public class IconSetXmlHandler extends XmlElementHandler {

  protected Series metadata;

  public Series getMetadata() {
    return metadata;
  }

  @Override
  protected void handleStart(String uri, Attributes attributes) throws SAXException {
    // Other elements are ignored here, and a repeated matching element replaces the earlier
    // metadata.
    if (strings[1].equals(uri)) {
      Series result = new Series();
      result.setId(attributes.getValue(strings[4]));
      result.setName(attributes.getValue(strings[2]));
      result.setVersion(attributes.getValue(strings[0]));
      result.setDescription(attributes.getValue(strings[3]));
      metadata = result;
    }
  }

  @Override
  protected void handleEnd(String uri) throws SAXException {
    if (strings[1].equals(uri)) {
      finished = true;
      // Only a matching end with XmlElementHandler.flag at 0 returns normally; any other end
      // throws, and so does a matching end with a nonzero flag, after finished is already set.
      if (XmlElementHandler.flag == 0)
        return;
    }
    throw new SAXException(strings[6] + uri + strings[5]);
  }

  private static final String[] strings;

  // decodes the obfuscated string constants
  static {
    String[] encoded = { "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] c = encoded[index].toCharArray();
      for (int i = 0; i < c.length; i++) {
        int key;
        // The key cycles through five values by character position, so characters 0 and 5 share 63
        // and character 7 uses 51; each result is interned.
        switch (i % 5) {
        case 0:
          key = 63;
          break;
        case 1:
          key = 101;
          break;
        case 2:
          key = 51;
          break;
        case 3:
          key = 44;
          break;
        default:
          key = 58;
          break;
        }
        c[i] = (char) (c[i] ^ key);
      }
      decoded[index] = new String(c).intern();
    }
    strings = decoded;
  }

}
