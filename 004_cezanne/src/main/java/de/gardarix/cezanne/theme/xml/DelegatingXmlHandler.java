/*
 * Forwards parse events to a ChildHandler while counting how deeply elements nest inside the
 * element that installed this handler. That element's own closing tag brings the depth to -1. At
 * that point the handler pops itself from the parser handler's stack and passes the tag to the
 * parser handler instead of the delegate.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

import org.xml.sax.Locator;

@CodeGroup("cezanne-core")
public class DelegatingXmlHandler implements ThemeLoader.ParseHandler {

  private static final char[] KEY = {73, 58, 36, 111, 73};
  private static final String MESSAGE = decode("");

  protected CezanneThemeParserHandler handler;
  protected ChildHandler delegate;
  protected int depth;

  public DelegatingXmlHandler(CezanneThemeParserHandler handler, ChildHandler delegate) {
    this.handler = handler;
    this.delegate = delegate;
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

  /**
   * The locator is ignored; this handler does not report positions.
   */
  @Override
  public void setDocumentLocator(Locator locator) {
  }

  @Override
  public void startElement(String localName, List<ElementAttribute> attributeList) throws CezanneThemeParsingException {
    delegate.startElement(localName, attributeList);
    // The depth is raised only after the delegate returns, so if the delegate throws, the count is
    // not changed.
    ++depth;
  }

  @Override
  public void endElement(String localName) throws CezanneThemeParsingException {
    // Trace: start child (depth 1), end child (depth 0, delegated), end the owning element (depth
    // -1, handled here).
    if (--depth == -1) {
      // The popped handler must be this one; if it is another, the stacks are out of step and
      // parsing fails.
      if (handler.popHandler() != this) {
        throw new CezanneThemeParsingException(MESSAGE);
      }
      handler.endElement(localName);
    } else {
      delegate.endElement(localName);
    }
  }

  @Override
  public void characters(CharSequence value) throws CezanneThemeParsingException {
    delegate.characters(value);
  }
}
