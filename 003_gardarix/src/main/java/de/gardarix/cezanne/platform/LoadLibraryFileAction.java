/*
 * Resolves a library URL to a local file as a privileged action, delegating the lookup to the
 * given PlatformUtil's findLibraryFile.
 */
package de.gardarix.cezanne.platform;

import java.io.File;
import java.net.URL;
import java.security.PrivilegedAction;

class LoadLibraryFileAction implements PrivilegedAction<File> {

	final PlatformUtil platformUtil;
	final URL libraryUrl;

	LoadLibraryFileAction(PlatformUtil platformUtil, URL libraryUrl) {
		this.platformUtil = platformUtil;
		this.libraryUrl = libraryUrl;
	}

	@Override
	public File run() {
		return platformUtil.findLibraryFile(libraryUrl);
	}

}
