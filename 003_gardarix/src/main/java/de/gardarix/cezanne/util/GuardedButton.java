/*
 * A JButton whose updateUI does nothing until uiInitialized is set, because JButton's constructor
 * already calls updateUI before subclass fields are assigned. The UI is then installed once,
 * explicitly, at the end of the constructor.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.Icon;
import javax.swing.JButton;

@CodeGroup("cezanne-core")
public class GuardedButton extends JButton {
    /**
     * For serialization. 
     */
    private static final long serialVersionUID = 1L;

    protected boolean uiInitialized;

    public GuardedButton(String name, String text, Icon icon) {
        super(text, icon);

        if (name != null) {
            setName(name);
        }

        uiInitialized = true;
        updateUI();
    }

    @Override
    public void updateUI() {
        if (uiInitialized) {
            super.updateUI();
        }
    }
}
