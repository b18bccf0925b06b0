package de.gardarix.cezanne.ui;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicButtonListener;

/**
 * The button listener of a {@link CezanneButtonUI}; the ui itself rebinds its
 * style on property changes, so the basic handling is kept.
 */
public class ButtonEventListener extends BasicButtonListener {

    protected final CezanneButtonUI ui;

    /**
     * The ui is only stored here; all event handling comes from BasicButtonListener.
     */
    public ButtonEventListener(CezanneButtonUI ui, AbstractButton b) {
        super(b);
        this.ui = ui;
    }
}
