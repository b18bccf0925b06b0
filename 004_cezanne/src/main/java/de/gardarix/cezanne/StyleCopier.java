package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A theme object that a style, state info or painter is derived with; it is
 * referred to by its id in a theme.
 */
@CodeGroup("cezanne-core")
public interface StyleCopier {
}
