/*
 * Builds a component registry entry that derives from an existing style, using the attributes of a
 * style element. buildElement collects the attribute values, resolving the parent id to a
 * CezanneStyle through the parser. It then checks that a parent and at least one other value are
 * present, packs the values into StyleAttributes and has the parser's resources create the entry.
 * buildWithChildren hands that entry back unchanged, so child results do not alter it.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneStyle;
import de.gardarix.cezanne.ComponentRegistry;
import de.gardarix.cezanne.QualifiedName;
import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

@CodeGroup("cezanne-core")
public class StyleElementHandler2 extends ThemeElementParser<ComponentRegistry.Entry> {
  public final static StyleElementHandler2 INSTANCE;
  
  public StyleElementHandler2() {
    super(elementName, false, false, false);
  }
  
  @Override
  public ComponentRegistry.Entry buildElement(
      final CezanneThemeParserHandler parser,
      final String elementUri, 
      final CezanneId elementId,
      final ComponentRegistry.Entry elementBuilderData, 
      final List<ElementAttribute> elementAttributes) throws CezanneThemeParsingException {
    CezanneStyle parentStyle;
    String id, alias, foreground, font, padding, background, colourScheme;
    
    parentStyle = null;
    id = null; alias = null; foreground = null; font = null; padding = null; background = null; colourScheme = null;
    for (final ElementAttribute attribute : elementAttributes) {
      if (attribute.matchesName(parentName)) {
        // The parent id is first resolved against the current node and then looked up as a
        // CezanneStyle; if the attribute is repeated, each occurrence is resolved and the last one
        // is kept.
        parentStyle = parser.resolve(
            parser.getCurrentNode().resolveId(attribute.getValue()), 
            CezanneStyle.class);
      } else if (attribute.matchesName(idName)) {
        // This and the remaining values are kept as written, and a repeated attribute overwrites
        // the earlier value.
        id = attribute.getValue();
      } else if (attribute.matchesName(aliasName)) {
        alias = attribute.getValue();
      } else if (attribute.matchesName(foregroundName)) {
        foreground = attribute.getValue();
      } else if (attribute.matchesName(fontName)) {
        font = attribute.getValue();
      } else if (attribute.matchesName(paddingName)) {
        padding = attribute.getValue();
      } else if (attribute.matchesName(backgroundName)) {
        background = attribute.getValue();
      } else if (attribute.matchesName(colourSchemeName)) {
        colourScheme = attribute.getValue();
      } else {
        // An unrecognised attribute fails the whole element instead of being skipped.
        throw unknownAttributeError(attribute);
      }
    }
    
    // a parent style and at least one further attribute are required
    if (parentStyle == null) {
      // For example, an element giving an id and a font but no parent fails here, as does one
      // whose parent id resolve turned into null.
      throw new CezanneThemeParsingException(missingAttributesMessage);
    }
    // With a parent and nothing else, for example, the element fails here; both checks report the
    // same message.
    if (id == null && alias == null && foreground == null && font == null && padding == null && background == null
        && colourScheme == null) {
      throw new CezanneThemeParsingException(missingAttributesMessage);
    }
    
    // The array is positional, and its order (id, foreground, font, alias, padding, background,
    // colour scheme) differs from the parsing order above, so reordering it would move values into
    // other slots.
    final StyleAttributes attributes = new StyleAttributes(new String[] {
        id, foreground, font, 
        QualifiedName.format(parser.getCurrentNode().getNamespace(), alias), padding, background, colourScheme 
    });
    // The new entry is created by the parser's resources from the resolved parent style and the
    // packed attributes.
    return parser.getResources().createEntry(parentStyle, attributes);
  }
  
  @Override
  protected ComponentRegistry.Entry buildWithChildren(
      final CezanneThemeParserHandler parser, 
      final String elementUri,
      final CezanneId elementId,
      final ComponentRegistry.Entry elementBuilderData, 
      final List<Object> childResults) throws CezanneThemeParsingException {
    // Nothing is left to do once the children are processed; the entry made in buildElement is
    // returned as it is.
    return elementBuilderData;
  }

  private static final String idName, parentName, aliasName, foregroundName, fontName, backgroundName, paddingName,
      colourSchemeName, missingAttributesMessage, elementName;

  /** Restores an encoded string by XOR-ing each character with a cyclic five-value key. */
  private static String decode(final String encoded) {
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      switch (i % 5) {
        case 0:
          key = 87;
          break;
        case 1:
          key = 96;
          break;
        case 2:
          key = 112;
          break;
        case 3:
          key = 67;
          break;
        default:
          key = 69;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  static {
    idName = decode("");
    backgroundName = decode("");
    aliasName = decode("");
    colourSchemeName = decode("");
    fontName = decode("");
    missingAttributesMessage = decode("");
    parentName = decode("");
    paddingName = decode("");
    foregroundName = decode("");
    elementName = decode("");
    // Every name is assigned before INSTANCE is created, since the constructor passes elementName
    // to the base class.
    INSTANCE = new StyleElementHandler2();
  }
}
