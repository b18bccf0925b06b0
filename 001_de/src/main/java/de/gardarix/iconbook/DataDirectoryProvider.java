package de.gardarix.iconbook;

import java.io.File;

/**
 * Service naming the folder the application keeps its data in.
 */
public interface DataDirectoryProvider {

	/**
	 * Implementations may create the folder on demand, as the default one does.
	 */
	File getDirectory();
}
