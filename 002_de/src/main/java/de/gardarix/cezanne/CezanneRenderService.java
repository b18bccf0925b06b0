package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

/**
 * Marks the per-component services that a UI delegate calls at fixed points of installing and painting.
 */
@CodeGroup("cezanne-core")
public interface CezanneRenderService extends Serializable {
}
