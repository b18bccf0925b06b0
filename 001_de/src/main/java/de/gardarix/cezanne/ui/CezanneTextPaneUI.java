/*
 * Text-pane UI that keeps one named style of the StyledDocument in line with the component's
 * foreground colour and font. The install step and the property handler copy the colour and font
 * into that style, or strip the matching attributes when the value is null. Both helpers cast the
 * document to StyledDocument and do nothing if the style is absent.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.property.region.CezannePropertiesTextPane;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Cezanne TextPane UI.
 */
@UiMarker
public class CezanneTextPaneUI extends CezanneEditorPaneUI implements CezannePropertiesTextPane {
  /** Property names and the default style name, stored in masked form. */
  private static final String[] NAMES = {
      decode(""), decode(""), decode(""), decode("")
  };

  /** Decodes an XOR-masked string constant. */
  private static String decode(String text) {
    // Each character is XORed with a mask picked by its index mod 5; the result is interned.
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 35;
          break;
        case 1:
          mask = 21;
          break;
        case 2:
          mask = 25;
          break;
        case 3:
          mask = 22;
          break;
        default:
          mask = 31;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  @UiMarker
  public static ComponentUI createUI(JComponent c) {
    return new CezanneTextPaneUI();
  }

  @Override
  public void installUI(JComponent c) {
    // The parent install must finish first, since getComponent2 in the helpers depends on it.
    super.installUI(c);
    applyForeground(c.getForeground());
    applyFont(c.getFont());
    copyScheme().update();
  }

  // EventListener =============================================================

  @Override
  protected void propertyChange(PropertyChangeEvent ev) {
    // The parent handler runs first; the style sync follows for the name that matches.
    super.propertyChange(ev);
    final String n = ev.getPropertyName();
    if (NAMES[1].equals(n)) {
      final Color newColor = (Color) ev.getNewValue();
      applyForeground(newColor);
    } else if (NAMES[0].equals(n)) {
      final Font newFont = (Font) ev.getNewValue();
      applyFont(newFont);
    } else if (NAMES[2].equals(n)) {
      // The third name re-reads both colour and font from the component instead of the event
      // value.
      JComponent c = getComponent2();
      applyForeground(c.getForeground());
      applyFont(c.getFont());
    }
  }

  protected void applyForeground(final Color color) {
    // A document that is not a StyledDocument makes this cast throw ClassCastException.
    final StyledDocument doc = (StyledDocument) getComponent2().getDocument();
    Style style = doc.getStyle(NAMES[3]);
    if (style == null) {
      return;
    }
    if (color == null) {
      // A null colour removes the attribute instead of storing null.
      style.removeAttribute(StyleConstants.Foreground);
      return;
    }
    StyleConstants.setForeground(style, color);
  }

  protected void applyFont(final Font font) {
    final StyledDocument doc = (StyledDocument) getComponent2().getDocument();
    Style style = doc.getStyle(NAMES[3]);
    if (style == null) {
      return;
    }
    if (font == null) {
      style.removeAttribute(StyleConstants.FontFamily);
      style.removeAttribute(StyleConstants.FontSize);
      style.removeAttribute(StyleConstants.Bold);
      style.removeAttribute(StyleConstants.Italic);
      return;
    }
    // For a bold 12-point font named Dialog, the style gets family Dialog, size 12, bold true and
    // italic false; getName is used, not getFamily.
    StyleConstants.setFontFamily(style, font.getName());
    StyleConstants.setFontSize(style, font.getSize());
    StyleConstants.setBold(style, font.isBold());
    StyleConstants.setItalic(style, font.isItalic());
  }
}
