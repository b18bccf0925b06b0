package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the temporary files whose name starts with a prefix.
 */
@CodeGroup("cezanne-util")
public class TempFileFilter implements FileFilter {

	protected final String prefix;

	public TempFileFilter(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public boolean accept(File file) {
		// Directories never match, even with the prefix. The match is case-sensitive.
		return file.isFile() && file.getName().startsWith(prefix);
	}
}
