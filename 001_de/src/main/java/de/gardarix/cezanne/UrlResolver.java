/*
 * Resolves location strings against a base URL using java.net.URL relative resolution. A null
 * location yields null, and a malformed one becomes an IllegalArgumentException that names the
 * location and the base. The base is transient, so after deserialization it is null until
 * setBaseUrl is called.
 */
package de.gardarix.cezanne;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlResolver implements Serializable {
  private static final long serialVersionUID = 1;

  protected transient URL baseUrl;

  private static final String[] TEXTS = {
      unmask(""), unmask(""), unmask(""), unmask("")
  };

  // stored texts are XOR-masked with a five-value cycle
  private static String unmask(String text) {
    char[] chars = text.toCharArray();
    for (int i=0; i < chars.length; ++i) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 56;
          break;
        case 1:
          mask = 19;
          break;
        case 2:
          mask = 122;
          break;
        case 3:
          mask = 23;
          break;
        default:
          mask = 31;
          break;
      }
      chars[i] = (char)(chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  public UrlResolver() {
    // nothing
  }

  public UrlResolver(URL baseUrl) {
    // Only this constructor rejects null; the no-argument constructor and setBaseUrl both accept
    // it.
    if (baseUrl == null) {
      throw new IllegalArgumentException(TEXTS[3]);
    }

    this.baseUrl = baseUrl;
  }

  public void setBaseUrl(URL baseUrl) {
    this.baseUrl = baseUrl;
  }

  public URL resolve(String location) {
    if (location == null) {
      return null;
    }

    try {
      // If the base is null, the location must be absolute. For example, a base ending in
      // /a/b.html and the location c.png resolve to /a/c.png on the same host.
      return new URL(baseUrl, location);
    } catch (MalformedURLException cause) {
      throw new IllegalArgumentException(
          TEXTS[1] + location + TEXTS[0] + baseUrl + TEXTS[2],
          cause);
    }
  }
}
