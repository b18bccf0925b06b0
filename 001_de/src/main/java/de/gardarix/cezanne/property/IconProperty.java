/*
 * Icon properties carry no default: both constructors store a null value, and fetch asks the style
 * for the icon by name alone.
 */
package de.gardarix.cezanne.property;

import de.gardarix.cezanne.ComponentStyle2;

import javax.swing.Icon;

public class IconProperty extends Property<Icon> {
    
    public IconProperty (String name) {
        super(name, Icon.class, (Icon)null); 
    }
    
    public IconProperty (String name, boolean lazy) {
        super(name, Icon.class, (Icon)null, lazy); 
    }
    
    @Override
    public Icon fetch (ComponentStyle2<?> style) {
        return style.getIcon(getName());
    }
    
}
