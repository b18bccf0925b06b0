/*
 * Talks to a core web service under a base URL. The constructor resolves a fixed relative path
 * into the service URL, getPort builds a port through ServiceFactory on first use, and
 * processOrder forwards orders through that port. openConnection2 and toUrl build further URLs
 * against the same base, for raw HTTP access and for resource lookup.
 */
package de.gardarix.iconbook;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import unnamed.Log;

/**
 * This class initializes and encapsulates the HTTP client connection to the
 * core web service.
 */
public class IconWebService implements CoreWebServiceConnector {

    /**
     * Base for every URL built here: openConnection2 resolves paths against it directly, toUrl
     * after adding a fixed prefix.
     */
    protected URL baseUrl;
    protected URL serviceUrl;
    /**
     * Null until the first getPort call, then reused for each later call.
     */
    protected CoreWebServicePortType port;

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode("") };

    /** Decodes an encoded string constant of this class. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 49;
                break;
            case 1:
                key = 96;
                break;
            case 2:
                key = 123;
                break;
            case 3:
                key = 77;
                break;
            default:
                key = 77;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public IconWebService(URL aBaseUrl) {
        // ServiceFactory is initialized before getPort can ask it for a port.
        ServiceFactory.ensureInitialized();
        baseUrl = aBaseUrl;
        // If resolution fails the error is only printed, and serviceUrl stays null when it is
        // later passed to ServiceFactory.createPort.
        try {
            serviceUrl = new URL(baseUrl, STRINGS[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public OrderResponse processOrder(OrderDTO order) {
        return getPort().processOrder(order);
    }

    protected CoreWebServicePortType getPort() {
        if (port == null) {
            port = ServiceFactory.createPort(
                    serviceUrl,
                    CoreWebServiceClient.class,
                    CoreWebServicePortType.class);
        }
        return port;
    }

    @Override
    public HttpURLConnection openConnection2(String aRequestPath)
            throws IOException {
        URL url = new URL(baseUrl, aRequestPath);
        // The connection is returned without connecting, so the caller can set request options
        // first; a base URL of a protocol other than HTTP(S) makes the cast throw
        // ClassCastException.
        return (HttpURLConnection) url.openConnection();
    }

    @Override
    public URL toUrl(String resourcePath) {
        try {
            URL url = new URL(baseUrl, STRINGS[2] + resourcePath);
            return url;
        } catch (MalformedURLException e) {
            Log.debug(this, STRINGS[1] + resourcePath + STRINGS[0], e);
        }
        return null;
    }

}
