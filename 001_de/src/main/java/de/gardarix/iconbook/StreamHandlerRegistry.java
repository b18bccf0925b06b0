/*
 * URL stream handler factory backed by a map from protocol to handler, which is created on the
 * first registration. Any unknown protocol, and any lookup before a registration, returns null,
 * which makes java.net.URL fall back to its default handler.
 */
package de.gardarix.iconbook;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.HashMap;
import java.util.Map;

public class StreamHandlerRegistry implements URLStreamHandlerFactory {

	protected Map<String, URLStreamHandler> handlers;

	public void register(String protocol, URLStreamHandler handler) {
		if (handlers == null) {
			handlers = new HashMap<String, URLStreamHandler>();
		}
		// Registering the same protocol again replaces the earlier handler.
		handlers.put(protocol, handler);
	}

	@Override
	public URLStreamHandler createURLStreamHandler(String protocol) {
		if (handlers == null) {
			return null;
		} else {
			return handlers.get(protocol);
		}
	}

}
