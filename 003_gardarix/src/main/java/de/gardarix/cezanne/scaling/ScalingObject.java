package de.gardarix.cezanne.scaling;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-core")
public interface ScalingObject {
	// Objects implementing this interface handle scaling themselves
}
