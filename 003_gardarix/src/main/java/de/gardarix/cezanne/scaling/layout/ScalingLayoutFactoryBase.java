/*
 * Marker subtype of ScalingLayoutFactory that adds no methods of its own.
 */
package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public interface ScalingLayoutFactoryBase extends ScalingLayoutFactory {}
