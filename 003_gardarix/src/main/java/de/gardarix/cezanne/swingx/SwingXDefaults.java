package de.gardarix.cezanne.swingx;

import de.gardarix.cezanne.uidefaults.ParserContext;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Subclass of {@link ParserContext}.
 *
 * @noinspection javadoc
 */
@CodeGroup("cezanne-swingx")
public class SwingXDefaults extends ParserContext {

}
