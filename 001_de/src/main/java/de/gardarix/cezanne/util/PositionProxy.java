/*
 * Captures a CezanneFont's name, style and declared size as plain serializable fields. On
 * deserialization, readResolve builds a new CezanneFont from them, so readers receive the font
 * rather than this holder.
 */
package de.gardarix.cezanne.util;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class PositionProxy implements Serializable {

    public PositionProxy(CezanneFont font) {
        this.key = font.getName();
        this.level = font.getStyle();
        this.offset = font.getDeclaredSize();
    }

    //-------------------------------------------------------------------------------------------------
    // class val

    private static final long serialVersionUID = 1L;

    //-------------------------------------------------------------------------------------------------
    // pval

    protected String key;
    protected int level;
    protected Position2 offset;
    
    //-------------------------------------------------------------------------------------------------
    // read-resolve

    protected Object readResolve() throws ObjectStreamException {
        // The arguments follow the order in which the constructor captured them: name, style,
        // declared size.
        return new CezanneFont(this.key, this.level, this.offset);
    }

}
