/*
 * Text pane delegate that builds on CezanneEditorPaneUI and mirrors the pane's foreground color
 * and font into one named style of its StyledDocument. It copies them once at install time and
 * again whenever the matching properties change, or re-reads both for a third property.
 * applyForeground and applyFont only write to that style, and they do nothing if the style is
 * absent. A null value removes the attributes instead of writing them.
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

    // string constants are stored masked and decoded once at class load
    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode("") };

    /**
     * Uses the same cycling XOR scheme as the other delegates but with its own keys 46, 79, 49, 95
     * and 66; for example index 3 uses 95.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 95;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneTextPaneUI();
    }

    @Override
    public void installUI(JComponent c) {
        // The component's current values are copied only after the superclass has installed the
        // document and context that getJComponent relies on.
        super.installUI(c);

        applyForeground(c.getForeground());
        applyFont(c.getFont());

        getContext().refresh().update();
    }

    @Override
    protected void propertyChange(PropertyChangeEvent evt) {
        // The superclass handles the event first, and the style attributes are then synchronized
        // with the new values.
        super.propertyChange(evt);
        String name = evt.getPropertyName();

        if (STRINGS[2].equals(name)) {
            applyForeground((Color) evt.getNewValue());

        } else if (STRINGS[0].equals(name)) {
            applyFont((Font) evt.getNewValue());

        } else if (STRINGS[1].equals(name)) {
            // Both values are re-read from the pane instead of taken from the event, because this
            // event does not carry a color or a font.
            JComponent pane = getJComponent();
            applyForeground(pane.getForeground());
            applyFont(pane.getFont());
        }
    }

    protected void applyForeground(Color fg) {
        // The pane's document must be a StyledDocument, or this cast throws ClassCastException.
        StyledDocument doc = (StyledDocument) getJComponent().getDocument();
        Style style = doc.getStyle(STRINGS[3]);
        if (style == null) {
            return;
        }

        if (fg == null) {
            // Removing the attribute, rather than storing null, lets the style resolve the color
            // through its parent again.
            style.removeAttribute(StyleConstants.Foreground);
            return;
        }

        StyleConstants.setForeground(style, fg);
    }

    protected void applyFont(Font font) {
        StyledDocument doc = (StyledDocument) getJComponent().getDocument();
        Style style = doc.getStyle(STRINGS[3]);
        if (style == null) {
            return;
        }

        // remove family, size, weight and style when font is removed
        if (font == null) {
            style.removeAttribute(StyleConstants.FontFamily);
            style.removeAttribute(StyleConstants.FontSize);
            style.removeAttribute(StyleConstants.Bold);
            style.removeAttribute(StyleConstants.Italic);
            return;
        }

        // For example Font("Serif", Font.BOLD, 14) sets family Serif, size 14, bold true and
        // italic false.
        StyleConstants.setFontFamily(style, font.getName());
        StyleConstants.setFontSize(style, font.getSize());
        StyleConstants.setBold(style, font.isBold());
        StyleConstants.setItalic(style, font.isItalic());
    }

}
