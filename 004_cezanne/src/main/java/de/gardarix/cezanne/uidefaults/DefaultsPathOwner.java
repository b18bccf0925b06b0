package de.gardarix.cezanne.uidefaults;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The owner of {@link DefaultsPath}s, such as a look and feel or a theme.
 */
@CodeGroup("cezanne-core")
public interface DefaultsPathOwner {
}
