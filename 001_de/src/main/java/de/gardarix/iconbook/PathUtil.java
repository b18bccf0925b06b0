/*
 * Reduces a path to a bare name by removing directories, the extension and the last hyphen suffix.
 */
package de.gardarix.iconbook;

public abstract class PathUtil implements IconSource {

	public static String baseName(String path) {
		String name = path.replace('\\', '/');
		int pos = name.lastIndexOf('/');
		if (pos != -1) {
			name = name.substring(pos + 1);
		}
		pos = name.lastIndexOf('.');
		if (pos != -1) {
			name = name.substring(0, pos);
		}
		// For example, C:\icons\arrow-left-16.png becomes arrow-left-16.png, then arrow-left-16,
		// then arrow-left, because only the last hyphen is cut.
		pos = name.lastIndexOf('-');
		if (pos != -1) {
			name = name.substring(0, pos);
		}
		return name;
	}

}
