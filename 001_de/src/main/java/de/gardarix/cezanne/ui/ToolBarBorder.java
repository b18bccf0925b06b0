package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentBorder;
import de.gardarix.cezanne.ComponentStyle2;

/**
 * The border of tool bars, painted by the border painter of their style.
 */
public class ToolBarBorder extends ComponentBorder {

    public ToolBarBorder(ComponentStyle2<?> style) {
        // Everything is inherited; the style decides how the border looks.
        super(style);
    }
}
