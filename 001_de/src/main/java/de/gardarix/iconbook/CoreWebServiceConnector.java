/*
 * Adds to the port contract a string-to-URL helper and a method opening an HttpURLConnection that
 * may throw IOException.
 */
package de.gardarix.iconbook;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public interface CoreWebServiceConnector
    extends CoreWebServicePortType {

    public URL toUrl(
            String url);

    public HttpURLConnection openConnection2(
            String urlString)
            throws IOException;
}
