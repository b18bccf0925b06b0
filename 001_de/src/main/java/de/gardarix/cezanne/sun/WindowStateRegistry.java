/*
 * Keeps a per-window boolean through two helpers bound to this registry: setWindowState passes the
 * flag to the writer, and getWindowState asks the reader, which is built with Boolean.TRUE.
 */
package de.gardarix.cezanne.sun;

import de.gardarix.cezanne.util.ValueReader;
import de.gardarix.cezanne.util.ValueWriter;
import de.gardarix.cezanne.util.NoResult;

import java.awt.Window;

public class WindowStateRegistry {

	protected ValueWriter<NoResult, Window, Boolean> windowStates = new WindowOpacityWriter(this, null);
	protected ValueReader<Boolean, Window> defaultWindowState = new WindowOpacityReader(this, Boolean.TRUE);

	public void setWindowState(Window window, boolean transparent) {
		windowStates.write(window, transparent);
	}

	public boolean getWindowState(Window window) {
		return defaultWindowState.read(window);
	}
}
