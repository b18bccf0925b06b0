/*
 * Paints a JProgressBar's bar area for the Cezanne UI, switching between a static track painter
 * and an animated painter in indeterminate mode. setActive must run before paint, updateLayout or
 * resetAnimation, because it reads the track painter from the component style and wraps it in a
 * new ProgressBarPainter. The other three methods use those two fields. In indeterminate mode,
 * each layout pass advances the animation by the inner bar width, and paint then draws the
 * animator into barBounds; otherwise it draws the track. The six style property descriptors are
 * built in a static block from keys held in the strings array.
 */
package de.gardarix.laf.textile;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.painter.NullPainter;
import de.gardarix.cezanne.painter.Painter;
import de.gardarix.cezanne.property.IconProperty;
import de.gardarix.cezanne.property.IntegerProperty;
import de.gardarix.cezanne.property.Property;
import de.gardarix.cezanne.property.ResolvedIntegerProperty;
import de.gardarix.cezanne.ui.BarRenderer;
import de.gardarix.cezanne.ui.CezanneProgressBarUI;

import java.awt.Graphics;

import javax.swing.JProgressBar;

/**
 * Cezanne Service for JProgressBar UI
 */
public class TextileProgressBarService
    extends BarRenderer
{
    protected static final ResolvedIntegerProperty  indeterminateProperty;
    protected static final ResolvedIntegerProperty  stripedProperty;
    protected static final ResolvedIntegerProperty repaintProperty;
    protected static final IconProperty             fillColorProperty;
    protected static final IntegerProperty          shapeProperty;
    protected static final Property<Painter>        painterProperty;

    /**
     * Replaced with a fresh ProgressBarPainter on every setActive call, so animation progress does
     * not carry over from one activation to the next.
     */
    protected ProgressBarPainter    animator;
    protected Painter               trackPainter;

    public TextileProgressBarService(CezanneProgressBarUI progressBarUI) {
        super(progressBarUI);
    }

    @Override
    public void         setActive(ComponentStyle2<JProgressBar> cs, boolean active) {
        super.setActive(cs, active);

        // The painter descriptor has NullPainter.INSTANCE as its default, which is what the
        // animator receives when the style supplies no painter.
        trackPainter = painterProperty.getValue(cs);
        animator = new ProgressBarPainter(trackPainter);

        animator.initialize(cs, active);
    }

    @Override
    public void      paint(final Graphics g) {
        // Indeterminate bars draw only through the animator and return early. The animator gets
        // the same barBounds the track painter would get.
        if (progressBarUI.getComponent2().isIndeterminate()) {
            animator.paint(componentStyle, g, barBounds.x, barBounds.y, barBounds.width, barBounds.height);
            return;
        }

        trackPainter.paint(componentStyle, g, barBounds.x, barBounds.y, barBounds.width, barBounds.height);
    }

    @Override
    public void updateLayout() {
        if (progressBarUI.getComponent2().isIndeterminate()) {
            // This cast requires the UI passed to the constructor to be a TextileProgressBarUI.
            // Any other CezanneProgressBarUI throws ClassCastException here once the bar is
            // indeterminate.
            final TextileProgressBarUI   pui = (TextileProgressBarUI) progressBarUI;

            animator.advance(pui.getInnerBounds().width);
        }
    }

    /**
     * Delegates straight to the animator, so it needs setActive to have run at least once.
     */
    public void         resetAnimation() {
        animator.reset();
    }

    // Obfuscated style property keys
    private static final String[] strings;
    static {
        final String[] saptr = new String[6];

        saptr[0] = strings2("");
        saptr[1] = strings2("");
        saptr[2] = strings2("");
        saptr[3] = strings2("");
        saptr[4] = strings2("");
        saptr[5] = strings2("");

        strings = saptr;
    }

    /**
     * Same scheme as the look-and-feel name: each character is XORed with one of five masks,
     * cycled by index modulo 5, and the result is interned.
     */
    private static String strings2(String enc)
    {
        final char[] chars = enc.toCharArray();

        for (int k = 0; k < chars.length; k++) {
            int c = chars[k];

            switch (k%5) {
            case 0:
                c ^= 47;
                break;
            case 1:
                c ^= 121;
                break;
            case 2:
                c ^= 109;
                break;
            case 3:
                c ^= 60;
                break;
            default:
                c ^= 56;
                break;
            }

            chars[k] = (char)c;
        }

        return new String(chars).intern();
    }

    static {
        // This block has to stay after the block that fills strings, because the descriptors index
        // into that array and static initializers run in textual order.
        indeterminateProperty = new ResolvedIntegerProperty(strings[5], 1);
        stripedProperty = new ResolvedIntegerProperty(strings[4], 0);
        repaintProperty = new ResolvedIntegerProperty(strings[1], 0);
        fillColorProperty = new IconProperty(strings[3]);
        shapeProperty = new IntegerProperty(strings[2], 1);
        painterProperty = new Property<>(strings[0]   , Painter.class, NullPainter.INSTANCE);
    }
}
