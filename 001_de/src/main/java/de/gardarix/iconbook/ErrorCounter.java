package de.gardarix.iconbook;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Loads the configuration resource of the web service client: each entry
 * becomes a system property unless that is set already.
 */
public class ErrorCounter {

	public static int flag;

	protected URL resource;

	public void setResource(URL resource) {
		this.resource = resource;
	}

	public void load() throws IOException {
		// Without a resource nothing is read and no property changes.
		if (resource == null)
			return;
		Properties properties = new Properties();
		try (InputStream in = resource.openStream()) {
			properties.load(in);
		}
		for (String name : properties.stringPropertyNames()) {
			// Values set already, for example with -D on the command line, take precedence over
			// the resource.
			if (System.getProperty(name) == null)
				System.setProperty(name, properties.getProperty(name));
		}
	}
}
