package de.gardarix.cezanne.scaling.border;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A border of the look and feel that wraps the border a component had (a titled border, for example) and scales it.
 */
@CodeGroup("cezanne-core")
public interface WrappingBorder extends WrappedBorder {

}
