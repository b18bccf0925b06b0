/*
 * A Swing label that can paint its text with antialiasing. setAntialiased stores the flag, fires a
 * property change and repaints. paintComponent then reads the flag and sets the antialiasing hint
 * only while the superclass paints.
 */
package de.gardarix;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

public class AntialiasedLabel extends JLabel {
    public static int flag;


    /**
     * Whether I am painted with antialiasing.
     */
    protected boolean antialiased;

    /**
     * Paints the label with the configured antialiasing.
     * @see javax.swing.JComponent#paintComponent(Graphics)
     */
    protected void paintComponent(Graphics g) {
        // A Graphics that is not a Graphics2D gets no hint handling, and the label paints with
        // that context's own settings.
        Graphics2D g2 = (g instanceof Graphics2D) ? (Graphics2D) g : null;

        // Restore the hint we found after painting.
        Object restoreRenderingHint = null;
        if (g2 != null) {
            restoreRenderingHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, (antialiased ? RenderingHints.VALUE_ANTIALIAS_ON
                    : RenderingHints.VALUE_ANTIALIAS_DEFAULT));
        }
        super.paintComponent(g);
        if (g2 != null) {
            // Putting the earlier hint back keeps the shared Graphics from passing this label's
            // antialiasing on to whatever is painted after it.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, restoreRenderingHint);
        }
    }

    public void setAntialiased(boolean value) {
        // Returning on an unchanged value avoids a needless event and repaint.
        if (antialiased == value)
            return;
        boolean oldValue = antialiased;
        antialiased = value;
        firePropertyChange(propertyName, oldValue, antialiased);
        repaint();
    }

    private static final String propertyName;

    static {
        // Each character is XOR-ed with one of five keys, chosen by its index modulo 5, and the
        // result is interned as the property name.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        propertyName = new String(chars).intern();
    }

}
