package de.gardarix.iconbook;

import java.io.File;

/**
 * Keeps the application's data in one folder, by default
 * <code>.iconbook</code> in the user's home folder.
 */
public class DefaultDataDirectoryProvider implements DataDirectoryProvider {

	protected final File directory;

	public DefaultDataDirectoryProvider(File directory) {
		this.directory = directory;
	}

	public DefaultDataDirectoryProvider() {
		this(new File(System.getProperty("user.home"), ".iconbook"));
	}

	@Override
	public File getDirectory() {
		// The folder is created on first use; the result of mkdirs is not checked, so it is
		// returned either way.
		if (!directory.isDirectory())
			directory.mkdirs();
		return directory;
	}
}
