/*
 * Declares the contract for painters: a named, configured object that draws into a rectangle of a
 * Graphics for a given context and reports whether a point lies in its painted area, while being
 * serializable, cloneable and mergeable.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.util.Mergeable;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

@CodeGroup("cezanne-core")
@PrivateAPI
public interface CezannePainter extends Serializable, Cloneable, Mergeable<CezannePainter> {

    @PrivateAPI
    String getName();

    @PrivateAPI
    PainterConfig getConfig();
    
    @PrivateAPI
    CezannePainter mergeReverse();
    
    @PrivateAPI
    void paint(CezanneContext<?> context, Graphics g, int x, int y, int width, int height);
    
    @PrivateAPI
    CezannePainter clone();
    
    /**
     * The result is a boxed Boolean, so callers that unbox it must allow for null.
     */
    @PrivateAPI
    Boolean contains(CezanneContext<?> context, Rectangle r, int x, int y);
    
}
