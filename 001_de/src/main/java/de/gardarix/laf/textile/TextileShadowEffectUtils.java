/*
 * Paints label text with an optional drop shadow one pixel below it. The shadow color is read from
 * the component style under a fixed key. When the style has no color under that key, only the
 * normal text is drawn.
 */
package de.gardarix.laf.textile;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.LabelPainter;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Color;
import java.awt.Graphics;

@UiMarker
public class TextileShadowEffectUtils
    extends LabelPainter
{
    private static final long       serialVersionUID = 1L;

    private static final String     shadowKey = strings1("");

    @Override
    public void paintTextShadowed(ComponentStyle2<?> cs, Graphics g, String plainText, int x, int y, int mnemonicIndex) {
        final Color textColor = g.getColor();
        // Passing null as the fallback makes the shadow pass depend on the style actually defining
        // this color.
        final Color shadowColor = cs.getColor(shadowKey, (Color) null);

        if (shadowColor != null) {
            g.setColor(shadowColor);
            // The shadow is drawn first, at y+1, so the real text painted afterwards covers the
            // overlap. For example, text at y=10 gets its shadow at y=11.
            super.paintTextShadowed(cs, g, plainText, x, y+1, mnemonicIndex);
            // Restores the caller's color, so the main text below is painted in it.
            g.setColor(textColor);
        }
        super.paintTextShadowed(cs, g, plainText, x, y, mnemonicIndex);
    }

    /**
     * XORs each character with one of five masks chosen by index modulo 5, then interns the
     * result.
     */
    private static String strings1(String enc)
    {
        final char[] chars = enc.toCharArray();

        for (int k = 0; k < chars.length; k++) {
            int c = chars[k];

            switch (k%5) {
            case 0:
                c ^= 86;
                break;
            case 1:
                c ^= 33;
                break;
            case 2:
                c ^= 42;
                break;
            case 3:
                c ^= 62;
                break;
            default:
                c ^= 28;
                break;
            }

            chars[k] = (char)c;
        }

        return new String(chars).intern();
    }
}
