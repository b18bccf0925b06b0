package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.LayoutManager;

/**
 * Adapts a scaling layout for a supplied generic layout manager.
 */
@CodeGroup("cezanne-core")
public interface ScalingLayoutFactory extends LayoutManagerProvider {

    boolean supports(LayoutManager delegatingLayout);

    ScalingLayoutFactory createLayout(LayoutManager delegatingLayout, Container container);

}
