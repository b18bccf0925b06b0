package de.gardarix.iconbook;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Serves the class path resource named by the URL path.
 */
class ResourceStreamHandler extends URLStreamHandler {

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		// Without a leading slash, the path is resolved against this class's package.
		URL resource = ResourceStreamHandler.class.getResource(url.getPath());
		// A missing resource fails the connection instead of giving null.
		if (resource == null)
			throw new IOException(url.toString());
		return resource.openConnection();
	}
}
