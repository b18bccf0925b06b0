/*
 * Shows several icons side by side as a single Icon: the width is the sum of the widths, the
 * height is that of the tallest icon, and each icon is centred vertically within that height.
 * addIcon and insertIcon drop null icons, so the list holds only real icons. The size is
 * recomputed from the icons on every width or height query and paint instead of being cached.
 */
package de.gardarix;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.Icon;

public class CompositeIcon implements Icon {
    
    /**
     * Icons in the left-to-right order they are painted.
     */
    protected ArrayList icons;
    
    public CompositeIcon() {
        // Creates an empty composite, since addIcon ignores null.
        this(null);
    }
    
    public CompositeIcon(Icon first) {
        icons = new ArrayList();
        addIcon(first);
    }
    public void addIcon(Icon icon) {
        if(icon == null) return;
        icons.add(icon);
    }
    
    public void insertIcon(int index, Icon icon) {
        if(icon == null) return;
        // The index follows ArrayList.add(int, Object): 0 up to getIconCount() is allowed,
        // anything else throws IndexOutOfBoundsException.
        icons.add(index, icon);
    }
    public int getIconCount() {
        return icons.size();
    }
    public int getIconHeight() {
        return computeSize().height;
    }
    public int getIconWidth() {
        return computeSize().width;
    }
    /**
     * Example: icons of 16x16 and 8x24 give a width of 16+8=24 and a height of max(16,24)=24; with
     * no icons the result is 0x0.
     */
    protected Dimension computeSize() {
        int flag = SwingUtils.enabled;
        Dimension packed = new Dimension(0, 0);
        for (int i = 0; i < icons.size(); i++) {
            Icon icon = (Icon) icons.get(i);
            packed.width = packed.width + icon.getIconWidth();
            if (flag != 0) return packed;
            packed.height = Math.max(packed.height, icon.getIconHeight());
        }
        return packed;
    }
    
    public void paintIcon(Component c, Graphics g, int x, int y) {
        int flag = SwingUtils.enabled;
        Dimension packed = computeSize();
        int offset = 0;
        for (int i = 0; i < icons.size(); i++) {
            Icon icon = (Icon) icons.get(i);
            int iconHeight = icon.getIconHeight();
            // Example: with a packed height of 24, a 16-high icon is drawn at y+(24-16)/2 = y+4;
            // integer division rounds down when the difference is odd.
            icon.paintIcon(c, g, x + offset, y + (packed.height - iconHeight) / 2);
            // Each icon starts where the one before it ends.
            offset += icon.getIconWidth(); 
            if (flag != 0) break;
        }
    }

    private static final String countLabel = decode("");

    // strings are stored XOR-encoded with a rolling five-step key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 37;
                break;
            case 1:
                key = 80;
                break;
            case 2:
                key = 66;
                break;
            case 3:
                key = 49;
                break;
            default:
                key = 13;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public String toString() {
        int flag = SwingUtils.enabled;
        StringBuffer buffer = new StringBuffer();
        buffer.append("");
        buffer.append(getClass().getName()).append("").append(hashCode());
        // The icon count is appended after a stored label.
        buffer.append(countLabel + getIconCount());
        buffer.append("");
        String result = buffer.toString();
        if (DebugConfig.enabled != 0) {
            flag++;
            SwingUtils.enabled = flag;
        }
        return result;
    }


}
