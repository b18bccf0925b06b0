package de.gardarix.iconbook;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

	/** @return the lower-case extension of the file name without the dot, or "" */
	public static String getExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// The text after the last dot, lower-cased: "a.tar.GZ" gives "gz" and ".png" gives "png".
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	/** @return whether the directory exists or could be created */
	public static boolean ensureDirectory(File directory) {
		return directory.isDirectory() || directory.mkdirs();
	}
}
