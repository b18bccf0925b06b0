/*
 * Declares a serializable test that decides, from a component style, whether a painter applies to
 * it.
 */
package de.gardarix.cezanne.painter.condition;

import de.gardarix.cezanne.ComponentStyle2;

import java.io.Serializable;

public interface PainterCondition extends Serializable {
    
    public boolean accepts (ComponentStyle2<?> style);

}
