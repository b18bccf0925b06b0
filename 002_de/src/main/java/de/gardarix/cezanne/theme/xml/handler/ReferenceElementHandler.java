/*
 * Turns a reference element into a ThemeNode built from its recognised attributes, and keeps that
 * node as the parser's current node while the element's children are processed. buildElement reads
 * the attributes, resolving the link and reference against the enclosing node, then pushes the new
 * node; buildWithChildren pops that same node and returns it. The push and pop have to pair up,
 * since nested elements resolve ids and names against whichever node is current.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.QualifiedName;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.cezanne.theme.xml.ThemeNode;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

@CodeGroup("cezanne-core")
public class ReferenceElementHandler extends ThemeElementParser<ThemeNode> {
  public final static ReferenceElementHandler INSTANCE;

  public ReferenceElementHandler() {
    // elementName must already hold its value here, which the static block ensures by assigning it
    // before creating INSTANCE.
    super(elementName, false, false, true);
  }
  
  @Override
  public ThemeNode buildElement(
      final CezanneThemeParserHandler parser,
      final String elementUri, 
      final CezanneId elementId,
      final ThemeNode elementBuilderData, 
      final List<ElementAttribute> elementAttributes) throws CezanneThemeParsingException {
    ThemeNode n;
    String name;
    CezanneId link;
    QualifiedName refName;
    
    // Attributes that are absent stay null and reach ThemeNode as null; if an attribute appears
    // twice, the later value replaces the earlier one.
    name = null; link = null; refName = null;
    for (final ElementAttribute ea : elementAttributes) {
      if (ea.matchesName(type)) {
        name = ea.getValue();
      } else if (ea.matchesName(link_id)) {
        // Resolved against the current node, which is still the enclosing element's node because
        // the new node is pushed only after this loop.
        link = parser.getCurrentNode().resolveId(ea.getValue());
      } else if (ea.matchesName(ref)) {
        refName = parser.getCurrentNode().resolveName(ea.getValue());
      } else {
        // Any attribute other than the three recognised ones stops parsing of this element with an
        // error.
        throw unknownAttributeError(ea);
      }
    }
    
    n = new ThemeNode(name, link, refName);
    // From here until buildWithChildren pops it, child elements see n as the current node for
    // their own id and name resolution.
    parser.pushNode(n);
    return n;
  }
  
  @Override
  protected ThemeNode buildWithChildren(
      final CezanneThemeParserHandler parser, 
      final String elementUri,
      final CezanneId elementId,
      final ThemeNode elementBuilderData, 
      final List<Object> childResults) throws CezanneThemeParsingException {
    // Restores the enclosing node as current by popping the node pushed in buildElement; the
    // children's results are not used.
    parser.popNode(elementBuilderData);
    return elementBuilderData;
  }

  private static final String type, link_id, ref, elementName;

  /** Restores an encoded string by XOR-ing each character with a cyclic five-value key. */
  private static String decode(final String encoded) {
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      switch (i % 5) {
        case 0:
          key = 23;
          break;
        case 1:
          key = 73;
          break;
        case 2:
          key = 71;
          break;
        case 3:
          key = 76;
          break;
        default:
          key = 4;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  static {
    ref = decode("");
    link_id = decode("");
    type = decode("");
    elementName = decode("");
    INSTANCE = new ReferenceElementHandler();
  }
}
