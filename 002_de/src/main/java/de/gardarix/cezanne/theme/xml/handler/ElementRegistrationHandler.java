/*
 * Handles a theme element by letting the base class build the property and then also storing that
 * property's name and value in the parser handler's properties. A single shared instance is
 * created during class initialisation, right after the element name it takes is set.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ThemeProperty;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

@CodeGroup("cezanne-core")
public class ElementRegistrationHandler extends ThemeElementHandler {
  public final static ElementRegistrationHandler INSTANCE;

  public ElementRegistrationHandler() {
    // Copies the class-level element name into the inherited name field, so every instance takes
    // the name set in the static block.
    name = elementName;
  }
  
  @Override
  protected ThemeProperty buildWithChildren(final CezanneThemeParserHandler handler, final String elementUri,
      final CezanneId elementId, final ThemeProperty elementBuilder, final List<Object> childBuilders)
      throws CezanneThemeParsingException {
    final ThemeProperty result;
    
    // The base class builds the result from the element and its children first; only that finished
    // property is registered in the next step.
    result = super.buildWithChildren(handler, elementUri, elementId, elementBuilder, childBuilders);
    // The property is keyed by its own name in the handler's store, so later parsing steps with
    // access to the same handler can reach its value.
    handler.getProperties().put(result.getName(), result.getValue());
    return result;
  }
  
  private static final String elementName;

  /** Restores an encoded string by XOR-ing each character with a cyclic five-value key. */
  private static String decode(final String encoded) {
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      switch (i % 5) {
        case 0:
          key = 127;
          break;
        case 1:
          key = 55;
          break;
        case 2:
          key = 91;
          break;
        case 3:
          key = 32;
          break;
        default:
          key = 28;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  static {
    // Must be assigned before INSTANCE is created below, because the constructor reads it; in the
    // reverse order the shared instance would get a null name.
    elementName = decode("");
    INSTANCE = new ElementRegistrationHandler();
  }
}
