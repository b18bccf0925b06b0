package de.gardarix.cezanne.ui;

import javax.swing.Icon;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.IconProperty;

/**
 * Reads the icon of the details view button of file choosers from the theme.
 */
public final class DetailsViewIconProvider {

    /**
     * Created without a fallback value; the result depends only on the style passed.
     */
    public static final IconProperty PROPERTY = new IconProperty("");

    private DetailsViewIconProvider() {
    }

    public static Icon get(ComponentStyle2<?> style) {
        return PROPERTY.getValue(style);
    }
}
