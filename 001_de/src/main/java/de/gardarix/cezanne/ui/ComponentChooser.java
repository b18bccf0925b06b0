package de.gardarix.cezanne.ui;

import java.awt.Component;

/**
 * 
 * Tells whether it is active and whether it accepts a certain
 * component, and resolves a component to another component.
 * <br><br>
 *
 */
public interface ComponentChooser {

    boolean isActive();
    
    boolean accepts(Component c);
    
    Component resolve(Component c);
    
}
