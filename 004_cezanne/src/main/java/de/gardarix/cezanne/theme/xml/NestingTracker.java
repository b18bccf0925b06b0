package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

import org.xml.sax.Locator;

/**
 * Watches for the closing tag of a node in the XML.
 * <p>
 * Tracks nesting (just like {@link DelegatingXmlHandler}) and reacts when the depth drops to -1.
 */
@CodeGroup("cezanne-core")
public class NestingTracker implements ThemeLoader.ParseHandler {

  private static final char[] KEY = {107, 115, 8, 96, 86};
  private static final String MESSAGE = decode("");

  protected CezanneThemeParserHandler handler;
  protected int depth;

  public NestingTracker(CezanneThemeParserHandler handler) {
    this.handler = handler;
  }

  // Decodes a string stored XOR-masked with a five-character key.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      chars[index] ^= KEY[index % 5];
      index++;
    }
    return new String(chars).intern();
  }

  @Override
  public void setDocumentLocator(Locator locator) {
  }

  @Override
  public void startElement(String localName, List<ElementAttribute> attributeList) throws CezanneThemeParsingException {
    depth++;
  }

  @Override
  public void endElement(String localName) throws CezanneThemeParsingException {
    if (--depth == -1) {
      if (handler.popHandler() != this) {
        throw new CezanneThemeParsingException(MESSAGE);
      }
      handler.endElement(localName);
    }
  }

  @Override
  public void characters(CharSequence value) throws CezanneThemeParsingException {
  }
}
