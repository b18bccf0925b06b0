package de.gardarix.cezanne.scaling.border;

import de.gardarix.cezanne.scaling.ScalingObject;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.border.Border;

@PrivateAPI
@CodeGroup("cezanne-core")
public interface ScalingBorder extends Border, ScalingObject {
	// Implement this interface for borders that handle scaling themselves
}
