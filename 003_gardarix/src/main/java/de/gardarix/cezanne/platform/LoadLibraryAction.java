/*
 * Runs System.load on a given library file as a privileged action; run always returns null.
 */
package de.gardarix.cezanne.platform;

import java.io.File;
import java.security.PrivilegedAction;

class LoadLibraryAction implements PrivilegedAction<Object> {

	final PlatformUtil platformUtil;
	final File libraryFile;

	LoadLibraryAction(PlatformUtil platformUtil, File libraryFile) {
		this.platformUtil = platformUtil;
		this.libraryFile = libraryFile;
	}

	@Override
	public Object run() {
		// System.load accepts only an absolute path, so the file is resolved before loading.
		System.load(libraryFile.getAbsolutePath());
		return null;
	}

}
