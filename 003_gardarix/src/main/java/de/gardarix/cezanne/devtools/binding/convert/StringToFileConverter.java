/*
 * Binds path text to a File. Null or empty text gives null. On the way back, a file gives its
 * getPath() string, not an absolute path, and null gives null.
 */
package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.Converter;
import de.gardarix.util.integrated.CodeGroup;

import java.io.File;

/**
 * Converts a path to a file and back.
 */
@CodeGroup("cezanne-devtools")
public class StringToFileConverter implements Converter<String, File> {

	@Override
	public File convert(String source, File intermediate) {
		return source == null || source.isEmpty() ? null : new File(source);
	}

	@Override
	public String convertBack(String intermediate, File target) {
		return target == null ? null : target.getPath();
	}

}
