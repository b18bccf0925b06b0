package de.gardarix.cezanne.scaling.layout;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.LayoutManager;

/**
 * Extension that allows to obtain the actual layout manager to be used.
 */
@CodeGroup("cezanne-core")
public interface LayoutManagerProvider extends ScalingLayout {

    public LayoutManager getLayout();

}
