/*
 * A painter that draws nothing, shared through the EMPTY instance; all other painter behaviour is
 * inherited from AbstractPainter with a plain PainterConfig.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;

@CodeGroup("cezanne-core")

public class EmptyPainter extends AbstractPainter<PainterConfig> {

    /**
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = 1L;

    /** The singleton instance of the empty painter. */
    public static final CezannePainter EMPTY = new EmptyPainter();

    /**
     * Leaves the graphics untouched whatever bounds are passed.
     */
    @Override
    protected void paintChecked(CezanneContext<?> context, Graphics g, int x, int y, int width, int height) {
        /* Paints nothing. */
    }
    
}
