/*
 * Parses the painter-valued theme elements into a PainterHolder. Three shared instances differ
 * only in tag name and the Codecs value they carry. parseElement rejects every attribute and
 * returns a holder whose painter is still null. applyChildren then fills that holder from the
 * child values: no children leave the painter null, a single Painter child is used as is, and
 * several children are collected into a CompositePainter. Any child that is not a Painter raises
 * illegalContent.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.Codecs;
import de.gardarix.cezanne.painter.CompositePainter;
import de.gardarix.cezanne.painter.Painter;

import java.util.Iterator;
import java.util.List;

public class PainterElementHandler extends ElementHandler<PainterHolder> {
  public static final PainterElementHandler BACKGROUND;
  public static final PainterElementHandler FOREGROUND;
  public static final PainterElementHandler BORDER;
  protected Codecs colorType;

  private static final String tagNames[] = new String[3];
  static {
    tagNames[0] = decode("");
    tagNames[1] = decode("");
    tagNames[2] = decode("");
    // Index 2 goes to FOREGROUND and index 1 goes to BORDER, so the array order differs from the
    // order of the fields.
    BACKGROUND = new PainterElementHandler(tagNames[0], Codecs.BACKGROUND);
    FOREGROUND = new PainterElementHandler(tagNames[2], Codecs.FOREGROUND);
    BORDER = new PainterElementHandler(tagNames[1], Codecs.BORDER);
  }

  public PainterElementHandler(String tagName, Codecs colorType) {
    super(tagName, false, false, true);
    this.colorType = colorType;
  }

  @Override
  public PainterHolder parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, PainterHolder value, List<AttributeEntry> attributes) throws ThemeException {
    // No attribute is allowed, and only the first offending attribute is reported.
    if (attributes.size() > 0) {
      throw illegalContent(attributes.get(0));
    }

    // The holder carries the color type now and receives its painter later, in applyChildren.
    return new PainterHolder(colorType, null);
  }

  @Override
  protected PainterHolder applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, PainterHolder value, List<Object> children) throws ThemeException {
    int flag = FlowControl.mode;
    Painter result = null;
    // This loop body runs at most once, because every branch breaks or throws; it serves as a
    // block that allows an early exit.
    for (;;) {
      if (children.size() == 0) {
        break;
      }

      if (children.size() == 1) {
        Object child = children.get(0);
        if (child instanceof Painter) {
          result = (Painter) child;
          break;
        }
        throw illegalContent(child);
      } 

      // For example, Painter children A and B give a CompositePainter holding A and then B, in
      // list order.
      CompositePainter cp = new CompositePainter();

      Iterator<Object> it = children.iterator();
      do {
        if (!it.hasNext())
          break;
        Object child = it.next();
        if (child instanceof Painter) {
          cp.addPainter((Painter) child);
          if (flag != 0) {
            throw illegalContent(child);
          }
        } else {
          throw illegalContent(child);
        }
      } while (flag == 0);
      result = cp;
      break;
    }

    // The same holder that parseElement created is updated and returned, not a new one.
    value.setPainter(result);
    return value;
  }

  // Decodes an XOR-obfuscated string constant.
  private static String decode(String encoded) {
    char chars[] = encoded.toCharArray();
    int i = 0;
    while (i < chars.length) {
      // Each char is XORed with the key chosen by its position, so an empty input gives an empty
      // result.
      chars[i] = (char) (chars[i] ^ keyAt(i));
      i++;
    }
    // Interning makes equal tag names share one String instance.
    return new String(chars).intern();
  }

  /**
   * The key repeats every five positions; for example, index 7 uses the same value as index 2.
   */
  private static int keyAt(int index) {
    switch (index % 5) {
      case 0:
        return 66;
      case 1:
        return 44;
      case 2:
        return 24;
      case 3:
        return 10;
      default:
        return 95;
    }
  }
}
