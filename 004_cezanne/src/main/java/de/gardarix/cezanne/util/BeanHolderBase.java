package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The common type of the objects that hold a bean.
 */
@CodeGroup("cezanne-util")
public interface BeanHolderBase {
}
