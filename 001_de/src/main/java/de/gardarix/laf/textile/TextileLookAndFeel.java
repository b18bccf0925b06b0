package de.gardarix.laf.textile;

import de.gardarix.cezanne.CezanneLookAndFeel;

/**
 * The textile look and feel: the Cezanne look and feel core with the textile services of this package.
 */
public class TextileLookAndFeel extends CezanneLookAndFeel {
    private static final long serialVersionUID = 1L;
}
