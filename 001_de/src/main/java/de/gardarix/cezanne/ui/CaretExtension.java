package de.gardarix.cezanne.ui;

import java.awt.Rectangle;

import javax.swing.plaf.TextUI;
import javax.swing.plaf.UIResource;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

/**
 * The caret installed by the look and feel. With forwarding on, it lets the
 * {@link BoundsTranslator} of the text component's UI adjust the caret bounds.
 */
public class CaretExtension extends DefaultCaret implements UIResource {

    private static final long serialVersionUID = 1L;

    protected boolean forwarding;

    public CaretExtension(boolean forwarding) {
        this.forwarding = forwarding;
    }

    public void setForwarding(boolean forwarding) {
        this.forwarding = forwarding;
    }

    public int getCaretWidth() {
        return 1;
    }

    @Override
    protected synchronized void damage(Rectangle r) {
        // Adjusts only while forwarding is on. A null rectangle goes to DefaultCaret unchanged.
        if (r != null && forwarding) {
            JTextComponent c = getComponent();
            // The caret may not be installed yet, so the component can be null.
            TextUI ui = c == null ? null : c.getUI();
            if (ui instanceof BoundsTranslator) {
                r = ((BoundsTranslator<?>) ui).adjustCaretBounds(this, r);
            }
        }
        super.damage(r);
    }
}
