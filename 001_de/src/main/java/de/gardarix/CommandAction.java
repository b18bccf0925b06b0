/*
 * Swing Action contract extended with ValueSource and getters for description, icon, command,
 * accelerator and the required and hidden flags; it declares signatures only.
 */
package de.gardarix;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public interface CommandAction extends ValueSource, Action {

    String getDescription();

    Icon getIcon();

    String getActionCommand();
    
    void setDescription(String description);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isRequired();
    
    boolean isHidden();

    KeyStroke getAccelerator();
}
