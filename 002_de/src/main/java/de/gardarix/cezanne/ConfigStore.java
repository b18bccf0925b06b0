package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.File;

/**
 * Local storage for configuration and extracted files on this computer, rooted at a folder.
 */
@CodeGroup("cezanne-core")
public class ConfigStore {

	protected final String path;

	/**
	 * @param path the folder of the store; null for the temporary folder
	 */
	public ConfigStore(String path) {
		// A null path falls back to the java.io.tmpdir system property.
		this.path = path != null ? path : System.getProperty("java.io.tmpdir");
	}

	public String getPath() {
		return path;
	}

	/**
	 * Returns a new File on every call and does not create the folder.
	 */
	public File getDirectory() {
		return new File(path);
	}
}
