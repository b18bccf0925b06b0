/*
 * A toggle button that installs one shared ToggleButtonUI; that class adds only a shared createUI
 * to PlainButton.PlainButtonUI, so the painting is PlainButtonUI's.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

@CodeGroup("cezanne-demo")
public class CezanneToggleButton extends JToggleButton {

    private static final long serialVersionUID = 1L;

    public CezanneToggleButton() {
    }

    public CezanneToggleButton(Action a) {
        super(a);
    }

    public CezanneToggleButton(String text) {
        super(text);
    }

    public static class ToggleButtonUI extends PlainButton.PlainButtonUI {

        protected static final ToggleButtonUI sharedInstance;
        static {
            // Created once; every toggle button gets this same object through createUI and
            // updateUI.
            sharedInstance = new ToggleButtonUI();
        }

        public static ToggleButtonUI createUI(JComponent c) {
            return sharedInstance;
        }

    }

    public void updateUI() {
        setUI(ToggleButtonUI.createUI(this));
    }

}
