/*
 * Lays out and paints a label's icon and text for a ComponentStyle2 and computes its minimum,
 * preferred and maximum sizes, delegating placement to SwingUtilities.layoutCompoundLabel. The
 * scratch rectangles and insets are fields reused across calls, rebuilt by initRects after
 * construction or deserialization, so calls on one instance share them. Text painting runs
 * paintText, then paintTextShadowed, which layers optional outer and inner shadows, then
 * paintMnemonic, which draws the string and underlines the mnemonic character. A View stored as a
 * client property under viewKey widens or narrows the computed sizes and paints the text itself.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.property.region.CezannePropertiesComponent;
import de.gardarix.cezanne.sun.SunInternals;
import de.gardarix.cezanne.util.CezanneUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

public class LabelPainter implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Scratch geometry reused by every layout, paint and size call instead of allocating new
     * objects; it is transient, so initRects must rebuild it after deserialization.
     */
    protected transient Rectangle iconRect;

    protected transient Rectangle textRect;

    protected transient Rectangle viewRect;

    protected transient Insets viewInsets;

    protected transient Rectangle iconLayoutRect;

    protected transient Rectangle textLayoutRect;

    protected transient Rectangle boundsRect;

    protected transient Insets borderInsets;

    public LabelPainter() {
        this.initRects();
    }

    /**
     * Default deserialization leaves the transient buffers null, so they are recreated here before
     * any use.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        this.initRects();
    }

    protected void initRects() {
        this.iconRect = new Rectangle();
        this.textRect = new Rectangle();
        this.viewRect = new Rectangle();
        this.viewInsets = new Insets(0, 0, 0, 0);
        this.iconLayoutRect = new Rectangle();
        this.textLayoutRect = new Rectangle();
        this.boundsRect = new Rectangle();
        this.borderInsets = new Insets(0, 0, 0, 0);
    }

    public void drawLine(ComponentStyle2<?> style, Object alternativeStyle, Graphics graphics, int x1, int y1,
            int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public String layoutText(ComponentStyle2<?> style, FontMetrics fontMetrics, String text, Icon icon,
            int horizontalAlignment, int verticalAlignment, int horizontalTextPosition, int verticalTextPosition,
            Rectangle bounds, Rectangle origRect, Rectangle prefSize, int iconTextGap) {
        // Reorders the arguments for SwingUtilities.layoutCompoundLabel, which takes vertical
        // values before horizontal ones; bounds is the available area, origRect and prefSize
        // receive the icon and text rectangles, and the returned text may be clipped with an
        // ellipsis to fit.
        return SwingUtilities.layoutCompoundLabel(style.getComponent(), fontMetrics, text, icon, verticalAlignment,
                horizontalAlignment, verticalTextPosition, horizontalTextPosition, bounds, origRect, prefSize,
                iconTextGap);
    }

    public int stringWidth(FontMetrics fontMetrics, String text) {
        // Null or empty text measures 0 without consulting the metrics, which also keeps
        // paintMnemonic's prefix width at 0 for index 0.
        return (text == null || text.equals("")) ? 0 : fontMetrics.stringWidth(text);
    }

    public FontMetrics getFontMetrics2(JComponent component, Font font) {
        // Without a component, the metrics come from the default Toolkit instead.
        if (component != null) {
            return component.getFontMetrics(font);
        }
        return Toolkit.getDefaultToolkit().getFontMetrics(font);
    }

    public Dimension minimumSize(ComponentStyle2<?> style, Font font, String text, Icon icon,
            int horizontalAlignment, int verticalAlignment, int horizontalTextPosition, int verticalTextPosition,
            int iconTextGap, int textIconGap) {
        JComponent component = style.getComponent();
        Dimension result = preferredSize(style, font, text, icon, horizontalAlignment, verticalAlignment,
                horizontalTextPosition, verticalTextPosition, iconTextGap, textIconGap);
        // A View narrows the width by how far it can shrink: preferred width 120 with a view
        // spanning 100 preferred and 40 minimum gives 60. The height stays at the preferred value.
        View v = (View) component.getClientProperty(viewKey);
        if (v != null) {
            result.width -= v.getPreferredSpan(View.X_AXIS) - v.getMinimumSpan(View.X_AXIS);
        }
        return result;
    }

    public Dimension maximumSize(ComponentStyle2<?> style, Font font, String text, Icon icon,
            int horizontalAlignment, int verticalAlignment, int horizontalTextPosition, int verticalTextPosition,
            int iconTextGap, int textIconGap) {
        JComponent component = style.getComponent();
        Dimension result = preferredSize(style, font, text, icon, horizontalAlignment, verticalAlignment, horizontalTextPosition,
                verticalTextPosition, iconTextGap, textIconGap);
        // This mirrors minimumSize: the width grows by the view's maximum span minus its preferred
        // span, and the height stays at the preferred value.
        View v = (View) component.getClientProperty(viewKey);
        if (v != null) {
            result.width += v.getMaximumSpan(View.X_AXIS) - v.getPreferredSpan(View.X_AXIS);
        }
        return result;
    }

    public Dimension preferredSize(ComponentStyle2<?> style, Font font, String text, Icon icon,
            int horizontalAlignment, int verticalAlignment, int horizontalTextPosition, int verticalTextPosition,
            int iconTextGap, int textIconGap) {
        JComponent component = style.getComponent();
        // borderInsets serves as the buffer for the component's insets.
        Insets insets = component.getInsets(borderInsets);
        // There are three cases. With no icon and no usable text and font, the size is only the
        // insets. With no text, or with an icon but no font, it is the icon size plus insets.
        // Otherwise icon and text are laid out together.
        if (icon != null || (text != null && font != null)) {
            if (text == null || (icon != null && font == null)) {
                Dimension result = new Dimension();
                if (icon != null) {
                    result.width += icon.getIconWidth();
                    result.height += icon.getIconHeight();
                }
                CezanneUtils.growDimension(result, insets);
                return result;
            }

            FontMetrics fm = component.getFontMetrics(font);
            iconLayoutRect.height = iconLayoutRect.width = iconLayoutRect.y = iconLayoutRect.x = 0;
            textLayoutRect.height = textLayoutRect.width = textLayoutRect.y = textLayoutRect.x = 0;
            boundsRect.x = boundsRect.y = 0;
            // Laying out in a Short.MAX_VALUE square keeps the text from being clipped, so the
            // union below measures its full extent.
            boundsRect.height = boundsRect.width = Short.MAX_VALUE;
            layoutText(style, fm, text, icon, horizontalAlignment, verticalAlignment, horizontalTextPosition,
                    verticalTextPosition, boundsRect, iconLayoutRect, textLayoutRect, iconTextGap);
            // The size is the union of the icon and text rectangles, wherever it starts: an icon
            // at x 0 to 16 and text at x 20 to 80 give width 80.
            int minX = Math.min(iconLayoutRect.x, textLayoutRect.x);
            int maxX = Math.max(iconLayoutRect.x + iconLayoutRect.width, textLayoutRect.x + textLayoutRect.width);
            int minY = Math.min(iconLayoutRect.y, textLayoutRect.y);
            int maxY = Math.max(iconLayoutRect.y + iconLayoutRect.height, textLayoutRect.y + textLayoutRect.height);
            Dimension result = new Dimension(maxX - minX, maxY - minY);
            CezanneUtils.growDimension(result, insets);
            return result;
        }

        Dimension result = new Dimension();
        CezanneUtils.growDimension(result, insets);
        return result;
    }

    public void paintText(ComponentStyle2<?> style, Graphics graphics, String text, Rectangle textRect,
            int mnemonicIndex) {
        // Only the rectangle's origin is used; its size does not limit drawing.
        paintTextShadowed(style, graphics, text, textRect.x, textRect.y, mnemonicIndex);
    }

    public void paintTextShadowed(ComponentStyle2<?> style, Graphics graphics, String text, int x, int y,
            int mnemonicIndex) {
        // The outer shadow is painted only when both a colour and an offset are configured, and it
        // is drawn at that offset.
        Color shadowOutside = CezannePropertiesComponent.SHADOW_OUTSIDE_COLOR.getColor(style);
        if (shadowOutside != null) {
            Point shadowOutsidePosition = CezannePropertiesComponent.SHADOW_OUTSIDE_POSITION.fetch(style);
            if (shadowOutsidePosition != null) {
                Color save = graphics.getColor();
                graphics.setColor(shadowOutside);
                this.paintMnemonic(style, graphics, text, x + shadowOutsidePosition.x, y + shadowOutsidePosition.y,
                        mnemonicIndex);
                graphics.setColor(save);
            }
        }
        // The inner shadow draws the text once at each of four one-pixel offsets (below, right,
        // above, left). The colour is restored after each shadow, so the main text on top uses the
        // caller's colour.
        Color shadowInside = CezannePropertiesComponent.SHADOW_INSIDE_COLOR.getColor(style);
        if (shadowInside != null) {
            Color save = graphics.getColor();
            graphics.setColor(shadowInside);
            paintMnemonic(style, graphics, text, x, y + 1, mnemonicIndex);
            paintMnemonic(style, graphics, text, x + 1, y, mnemonicIndex);
            paintMnemonic(style, graphics, text, x, y - 1, mnemonicIndex);
            paintMnemonic(style, graphics, text, x - 1, y, mnemonicIndex);
            graphics.setColor(save);
        }
        paintMnemonic(style, graphics, text, x, y, mnemonicIndex);
    }

    public void paintMnemonic(ComponentStyle2<?> style, Graphics graphics, String text, int x, int y,
            int mnemonicIndex) {
        if (text != null) {
            FontMetrics fontMetrics = style.getFontMetrics();
            // The y passed in is the top of the text box; adding the ascent gives the baseline
            // that drawString expects.
            y += fontMetrics.getAscent();
            SunInternals.getInstance().drawString(style.getComponent(), graphics, text, x, y);
            // An index outside the text, such as -1, draws no underline.
            if (mnemonicIndex >= 0 && mnemonicIndex < text.length()) {
                int underlineX = x + stringWidth(fontMetrics, text.substring(0, mnemonicIndex));
                int w = fontMetrics.charWidth(text.charAt(mnemonicIndex));
                int h = 1;
                // Right-to-left text mirrors the underline within the string width: a width of 60,
                // a prefix of 20 and a character of 8 put it at x + 32 instead of x + 20.
                if (!style.getComponent().getComponentOrientation().isLeftToRight()) {
                    underlineX = x + stringWidth(fontMetrics, text)
                            - stringWidth(fontMetrics, text.substring(0, mnemonicIndex)) - w;
                }
                // The one-pixel underline sits one pixel above the descent line, below the
                // baseline.
                graphics.fillRect(underlineX, y + fontMetrics.getDescent() - 1, w, h);
            }
        }
    }

    public void paintLabel(ComponentStyle2<?> style, Graphics graphics, String text, Icon icon,
            int horizontalAlignment, int verticalAlignment, int horizontalTextPosition, int verticalTextPosition,
            int iconTextGap, int mnemonicIndex, int shift) {
        if (icon == null && text == null) {
            return;
        }
        JComponent component = style.getComponent();
        FontMetrics fontMetrics = style.getFontMetrics();
        // The view area is the component minus the style's adjusted insets, which are written into
        // viewInsets.
        Insets insets = CezanneLookAndFeel.adjustInsets(style, viewInsets);
        viewRect.x = insets.left;
        viewRect.y = insets.top;
        viewRect.width = component.getWidth() - (insets.left + insets.right);
        viewRect.height = component.getHeight() - (insets.top + insets.bottom);
        // The output rectangles are zeroed so each paint starts the layout from a clean state.
        iconRect.height = iconRect.width = iconRect.y = iconRect.x = 0;
        textRect.height = textRect.width = textRect.y = textRect.x = 0;
        String clippedText = layoutText(style, fontMetrics, text, icon, horizontalAlignment, verticalAlignment,
                horizontalTextPosition, verticalTextPosition, viewRect, iconRect, textRect, iconTextGap);
        if (icon != null) {
            Color save = graphics.getColor();
            // shift offsets the icon, and later the plain text, equally on both axes after layout,
            // leaving the computed layout unchanged.
            iconRect.x += shift;
            iconRect.y += shift;
            icon.paintIcon(component, graphics, iconRect.x, iconRect.y);
            graphics.setColor(save);
        }
        if (text != null) {
            View v = (View) component.getClientProperty(viewKey);
            // A View paints into the unshifted text rectangle; the plain text is drawn as well
            // only when AbstractComponentRenderer.enabled is set.
            if (v != null) {
                v.paint(graphics, textRect);
                if (!AbstractComponentRenderer.enabled) {
                    return;
                }
            }
            textRect.x += shift;
            textRect.y += shift;
            paintText(style, graphics, clippedText, textRect, mnemonicIndex);
        }
    }

    // Generated deobfuscation code
    private static final String viewKey;

    static {
        // viewKey is built by XOR-ing each character with a key that repeats every five positions,
        // then interned.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        boolean decode = length <= 1;
        while (true) {
            if (decode && position < chars.length) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 105;
                        break;
                    case 1:
                        key = 46;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 120;
                        break;
                    default:
                        key = 6;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
                decode = false;
                continue;
            }
            if (length <= position) {
                viewKey = new String(chars).intern();
                break;
            }
            decode = true;
        }
    }
}
