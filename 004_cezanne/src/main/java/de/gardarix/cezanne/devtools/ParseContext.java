package de.gardarix.cezanne.devtools;

import de.gardarix.util.integrated.CodeGroup;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads {@link ThemeSettings} that were stored with {@link java.beans.XMLEncoder}.
 */
@CodeGroup("cezanne-tools")
public class ParseContext {

	protected static ParseContext instance;

	/**
	 * Created on first use; the lock gives concurrent first callers the same instance.
	 */
	public static synchronized ParseContext getInstance() {
		if (instance == null) {
			instance = new ParseContext();
		}
		return instance;
	}

	protected ParseContext() {
	}

	/**
	 * @param url the location of the stored settings
	 * @return the settings, or <code>null</code> if the URL is <code>null</code>
	 * @throws IOException if the settings cannot be read
	 */
	public ThemeSettings parse(URL url) throws IOException {
		if (url == null) {
			return null;
		}
		InputStream input = new BufferedInputStream(url.openStream());
		try {
			// The listener rethrows, so a decoding error ends readObject instead of being skipped.
			// Classes named in the XML are resolved with this class's loader.
			XMLDecoder decoder = new XMLDecoder(input, null, e -> {
				throw new IllegalStateException(e);
			}, getClass().getClassLoader());
			try {
				// A root object that is not ThemeSettings fails the cast, which is reported as an
				// IOException too.
				return (ThemeSettings) decoder.readObject();
			} catch (RuntimeException e) {
				throw new IOException(e);
			} finally {
				decoder.close();
			}
		} finally {
			// The stream is closed even when the decoder cannot be created.
			input.close();
		}
	}
}
