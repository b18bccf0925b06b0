/*
 * Builds a FieldPair from two position attributes on an element. Any other attribute raises
 * illegalContent. requireAttribute checks both positions only after every attribute has been read,
 * so attribute order does not matter. Child content is ignored, and the parsed pair is returned
 * unchanged.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.FieldPair;
import de.gardarix.cezanne.util.Position2;

import java.util.Iterator;
import java.util.List;

public class PairElementHandler extends ElementHandler<FieldPair> {
  public static final PairElementHandler INSTANCE;
  private static final String tagName;

  static {
    tagName = decode("");
    INSTANCE = new PairElementHandler();
  }

  public PairElementHandler() {
    super(tagName, false, false, false);
  }

  @Override
  public FieldPair parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, FieldPair value, List<AttributeEntry> attributes) throws ThemeException {
    int flag = FlowControl.mode;
    Iterator<AttributeEntry> it = attributes.iterator();
    Position2 firstPos = null;
    Position2 secondPos = null;

    // Each attribute is consumed in turn. A repeated name overwrites the earlier position, so the
    // last one wins. Once the iterator is exhausted, the requirement checks run and the loop
    // exits.
    while (true) {
      if (it.hasNext()) {
        AttributeEntry attr = it.next();
        if (flag != 0) {
          break;
        }
        if (attr.hasName("")) {
          firstPos = attr.asPosition();
        } else if (attr.hasName("")) {
          secondPos = attr.asPosition();
        } else {
          throw illegalContent(attr);
        }
        continue;
      }

      // These checks run only after the scan, so a missing position is detected regardless of
      // where the other attributes appear.
      requireAttribute("", firstPos);
      requireAttribute("", secondPos);
      break;
    }

    return new FieldPair(firstPos, secondPos);
  }

  @Override
  protected FieldPair applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, FieldPair value, List<Object> children) throws ThemeException {
    // The pair is already complete from its attributes, so child values add nothing to it.
    return value;
  }

  // Decodes an XOR-obfuscated string constant.
  private static String decode(String encoded) {
    char chars[] = encoded.toCharArray();
    int i = 0;
    while (i < chars.length) {
      chars[i] = (char) (chars[i] ^ keyAt(i));
      i++;
    }
    return new String(chars).intern();
  }

  /**
   * The key repeats with period five; index 5 uses the same value as index 0.
   */
  private static int keyAt(int index) {
    switch (index % 5) {
      case 0:
        return 28;
      case 1:
        return 11;
      case 2:
        return 95;
      case 3:
        return 76;
      default:
        return 89;
    }
  }
}
