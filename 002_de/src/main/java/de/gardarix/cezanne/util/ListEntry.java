package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

/**
 * An entry of an {@link EntryList} defined in a theme.
 */
@CodeGroup("cezanne-core")
public interface ListEntry {
}
