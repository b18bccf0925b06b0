/*
 * Text pane delegate built on CezanneEditorPaneUI that keeps two named styles of the pane's
 * StyledDocument in step with the component's foreground and font. The styles are written once at
 * install time and again when matching property changes arrive, and a null colour or font removes
 * the attributes instead of setting them.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesTextPane;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTextPaneUI extends CezanneEditorPaneUI implements CezannePropertiesTextPane {

  /**
   * Table of five strings filled by the static initializer and used as property names and style
   * names.
   */
  private static final String[] strings;

  // decodes the string constants
  static {
    String[] decoded = new String[5];
    String[] target = decoded;
    int index = 0;
    String encoded = "";
    int next = -1;
    decode: while (true) {
      int current = next;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int position = 0;
      int limit = length;
      char[] buffer = chars;
      int state;
      if (length <= 1) {
        state = 0;
      } else {
        state = 1;
      }
      while (true) {
        if (state == 0) {
          char[] work = buffer;
          int offset = position;
          while (true) {
            char ch = work[offset];
            int key;
            switch (position % 5) {
              case 0:
                key = 46;
                break;
              case 1:
                key = 118;
                break;
              case 2:
                key = 94;
                break;
              case 3:
                key = 55;
                break;
              default:
                key = 62;
                break;
            }
            work[offset] = (char) (ch ^ key);
            position++;
            if ((limit = limit) != 0) {
              break;
            }
            work = buffer;
            offset = limit;
          }
          state = 1;
          continue;
        }
        if ((limit = limit) <= position) {
          String value = new String(buffer).intern();
          int end = limit;
          // The first pass fills slot 0 and each case fills the next one; case 3 fills slot 4 and
          // publishes the table.
          switch (current) {
            case 0:
              target[index] = value;
              target = decoded;
              index = 2;
              encoded = "";
              next = 1;
              continue decode;
            case 1:
              target[index] = value;
              target = decoded;
              index = 3;
              encoded = "";
              next = 2;
              continue decode;
            case 2:
              target[index] = value;
              target = decoded;
              index = 4;
              encoded = "";
              next = 3;
              continue decode;
            case 3:
              target[index] = value;
              strings = decoded;
              break decode;
            default:
              target[index] = value;
              target = decoded;
              index = 1;
              encoded = "";
              next = 0;
              continue decode;
          }
        }
        state = 0;
      }
    }
  }

  @ReflectionTarget
  public static ComponentUI createUI(final JComponent component) {
    return new CezanneTextPaneUI();
  }

  /**
   * Runs after super has created the context, copies the current foreground and font into the
   * styles, and then reinstalls the context because the style attributes have changed.
   */
  @Override
  public void installUI(final JComponent component) {
    super.installUI(component);
    setForegroundAttribute(component.getForeground());
    setFontAttributes(component.getFont());
    getContext().refresh().install();
  }

  @Override
  protected void propertyChange(final PropertyChangeEvent evt) {
    super.propertyChange(evt);
    final String propertyName = evt.getPropertyName();
    // One property updates the colour and one the font, both taken from the event's new value,
    // which may be null; a third copies both again from the component.
    if (strings[3].equals(propertyName)) {
      setForegroundAttribute((Color) evt.getNewValue());
    } else if (strings[2].equals(propertyName)) {
      setFontAttributes((Font) evt.getNewValue());
    } else if (strings[1].equals(propertyName)) {
      final JComponent c = getJComponent();
      setForegroundAttribute(c.getForeground());
      setFontAttributes(c.getFont());
    }
  }

  /**
   * Casts the document to StyledDocument, so a non-styled document throws ClassCastException. A
   * missing style makes this a no-op. A null font removes the family, size, bold and italic
   * attributes; otherwise all four are set from the font.
   */
  protected void setFontAttributes(final Font font) {
    final Style style = ((StyledDocument) getJComponent().getDocument()).getStyle(strings[0]);
    if (style == null) {
      return;
    }
    if (font == null) {
      Object[] attributes = {StyleConstants.FontFamily, StyleConstants.FontSize, StyleConstants.Bold, StyleConstants.Italic};
      for (Object attribute : attributes) {
        style.removeAttribute(attribute);
      }
    } else {
      StyleConstants.setFontFamily(style, font.getName());
      StyleConstants.setFontSize(style, font.getSize());
      StyleConstants.setBold(style, font.isBold());
      StyleConstants.setItalic(style, font.isItalic());
    }
  }

  /**
   * Same pattern for the foreground: a missing style does nothing and a null colour removes the
   * attribute.
   */
  protected void setForegroundAttribute(final Color c) {
    final Style style = ((StyledDocument) getJComponent().getDocument()).getStyle(strings[4]);
    if (style == null) {
      return;
    }
    if (c == null) {
      style.removeAttribute(StyleConstants.Foreground);
    } else {
      StyleConstants.setForeground(style, c);
    }
  }
}
