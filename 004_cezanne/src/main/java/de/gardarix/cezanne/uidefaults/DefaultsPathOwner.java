package de.gardarix.cezanne.uidefaults;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The owner of {@link DefaultsPath}s: gives the UI defaults the paths are resolved in.
 */
@CodeGroup("cezanne-core")
public interface DefaultsPathOwner {

	/** @return The UI defaults of the look and feel. */
	CezanneUIDefaults getUIDefaults();
}
