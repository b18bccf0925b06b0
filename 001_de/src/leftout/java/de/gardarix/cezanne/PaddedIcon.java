/*
 * Wraps another icon and adds blank margins. The reported width and height grow by the four
 * padding values, and painting hands off to the wrapped icon shifted by left and top, so right and
 * bottom only add empty space. The padding fields are public and read on every call, so changing
 * them takes effect on the next layout or paint.
 */
package de.gardarix.cezanne;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon wrapper that adds padding around another icon.
 */
public class PaddedIcon implements Icon {
    protected Icon icon;
    public int top;
    public int bottom;
    public int right;
    public int left;
    /**
     * Message of the exception the constructor throws for a null icon; built once when the class
     * loads.
     */
    private static final String MESSAGE;

    static {
        // XOR-decoded at class load
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        MESSAGE = new String(chars).intern();
    }

    /**
     * Arguments come in the order top, left, bottom, right, which differs from the field order.
     */
    public PaddedIcon(Icon icon, int top, int left, int bottom, int right) {
        if (icon == null) {
            throw new NullPointerException(MESSAGE);
        }
        this.icon = icon;
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    @Override
    public int getIconHeight() {
        return icon.getIconHeight() + top + bottom;
    }

    @Override
    public int getIconWidth() {
        // Example: a 16x16 icon with top 2, left 4, bottom 2, right 0 reports 20 by 20 and paints
        // at (x+4, y+2).
        return icon.getIconWidth() + left + right;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        icon.paintIcon(c, g, x + left, y + top);
    }

}
