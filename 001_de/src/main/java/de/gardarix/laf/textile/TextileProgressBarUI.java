package de.gardarix.laf.textile;

import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.ComponentUI;

import de.gardarix.cezanne.ui.BarRenderer;
import de.gardarix.cezanne.ui.CezanneProgressBarUI;
import de.gardarix.util.integrated.UiMarker;

/**
 * The progress bar ui of the Textile look and feel: its bar is painted by a
 * {@link TextileProgressBarService}.
 */
@UiMarker
public class TextileProgressBarUI extends CezanneProgressBarUI {

    @UiMarker
    public static ComponentUI createUI(final JComponent c) {
        return new TextileProgressBarUI();
    }

    @Override
    protected BarRenderer createHelper() {
        return new TextileProgressBarService(this);
    }

    /**
     * @return the area of the progress bar inside its insets
     */
    public Rectangle getInnerBounds() {
        JProgressBar bar = getComponent2();
        Insets insets = bar.getInsets();
        // Sizes are clamped at 0: a bar 4 pixels wide with left and right insets of 3 gives width
        // 0, not -2.
        return new Rectangle(insets.left, insets.top,
                Math.max(0, bar.getWidth() - insets.left - insets.right),
                Math.max(0, bar.getHeight() - insets.top - insets.bottom));
    }
}
