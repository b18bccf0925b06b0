/*
 * Exposes a JGoodies ValueModel, which ValueModelBinder reads and listens to through EventSink.
 */
package de.gardarix;

import com.jgoodies.binding.value.ValueModel;

public interface ValueModelProvider {
	ValueModel getValueModel();
}
