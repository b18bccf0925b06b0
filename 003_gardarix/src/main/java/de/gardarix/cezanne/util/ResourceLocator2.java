/*
 * Resolves resource paths to URLs through the shared class loader. When resource caching is
 * enabled in the configuration, it remembers the directory URL found for each path's directory, so
 * later files from that directory are built relative to it instead of being searched for again. A
 * relative URL is returned only if isReachable confirms it. Otherwise, and on any error, the
 * lookup falls back to the class loader.
 */
package de.gardarix.cezanne.util;

import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.cezanne.util.log.PerformanceLog;
import de.gardarix.util.integrated.CodeGroup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Configurable resource locator that can cache the directory URLs of
 * resolved resources and resolve further resources relative to them.
 * 
 */
@CodeGroup("cezanne-core")
public class ResourceLocator2 implements ResourceLoader {

  protected static final CezanneLogger logger = CezanneLogger.getLogger(ResourceLocator2.class);
  
  protected CezanneConfig config;
  /**
   * Keys are directory parts of requested paths, ending with a slash; values are the matching
   * directory URLs. The map is created on the first relative lookup.
   */
  protected Map<String, URL> urlCache;

  public ResourceLocator2(CezanneConfig config) {
    this.config = config;
  }
  
  public void setConfig(CezanneConfig config) {
    this.config = config;
  }
  
  public URL resolve(String path) {
    PerformanceLog perf = logger.getPerformanceLog(this, strings[7]);
    URL result = isEnabled() ? resolveRelative(path) : findInClassLoader(path);
    perf.logPeriodically();
    return result;
  }

  protected boolean isEnabled() {
    // With no config, caching is off; setConfig can switch modes at any time, and an existing
    // cache is kept.
    return config != null && config.getResourceCaching().isValue();
  }
  
  protected URL findInClassLoader(String path) {
    return CezanneClassLoader.getClassLoader().getResource(path);
  }
  
  protected URL resolveRelative(String path) {
    if (path == null)
      return null;
    
    try {
      int sep = path.lastIndexOf('/');
      // A path without a slash has no directory to cache, so it goes straight to the class loader.
      if (sep == -1)
        return findInClassLoader(path);

      // For "img/icons/a.png" the directory is "img/icons/" and the file name "a.png".
      String directory = path.substring(0, sep + 1);
      String fileName = path.substring(sep + 1);
      
      if (urlCache == null) {
        urlCache = new HashMap<String, URL>();
      }

      URL dirUrl = urlCache.get(directory);
      // The first request for a directory does a full lookup and caches the found URL up to its
      // last slash, so ".../img/icons/a.png" stores ".../img/icons/".
      if (dirUrl == null) {
        // full look-up
        URL fullUrl = findInClassLoader(path);
        if (fullUrl == null)
          return null;

        String urlString = fullUrl.toExternalForm();
        int pathSep = urlString.lastIndexOf('/');
        if (pathSep == -1)
          throw new IOException(strings[2] + urlString + strings[0]);

        dirUrl = new URL(urlString.substring(0, pathSep + 1));
        urlCache.put(directory, dirUrl);
        return fullUrl;
      }

      // A file missing beside the first one fails the reachability check and is looked up in full;
      // the cached directory stays unchanged.
      URL fullRelativeUrl = new URL(dirUrl, fileName);
      if (!isReachable(fullRelativeUrl))
        fullRelativeUrl = findInClassLoader(path);

      return fullRelativeUrl;
    } catch (Throwable e) {
      logger.warn(this, strings[1] + path + strings[3], e);

      return findInClassLoader(path);
    }
  }

  protected boolean isReachable(final URL url) {
    String protocol = url.getProtocol();
    // For this protocol the URL is turned into a File and checked for existence; a URI that File
    // rejects counts as unreachable.
    if (strings[4].equals(protocol)) {
      try {
        File file = new File(url.toURI());
        return file.exists();
      } catch (URISyntaxException e) {
        return false;
      } catch(IllegalArgumentException e) {
        return false;
      }
    }
    // For this protocol the resource counts as reachable if its stream opens; the stream is closed
    // at once.
    if (strings[5].equals(protocol)) {
      try {
        InputStream in = url.openStream();
        in.close();
        return true;
      } catch (IOException e) {
        return false;
      }
    }
    // HTTP connections are probed with the request method from the table and count as reachable
    // for any status below 400; other connections count once openConnection succeeds.
    try {
      URLConnection connection = url.openConnection();
      if (connection instanceof HttpURLConnection) {
        HttpURLConnection huc = (HttpURLConnection) connection;
        huc.setRequestMethod(strings[6]);
        
        int responseCode = huc.getResponseCode();
        return responseCode < 400;
      }
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  // Strings are stored XOR-masked and unmasked on class load.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int ii = 0; ii < chars.length; ++ii) {
      int mask;
      switch (ii % 5) {
        case 0:
          mask = 102;
          break;
        case 1:
          mask = 58;
          break;
        case 2:
          mask = 21;
          break;
        case 3:
          mask = 100;
          break;
        default:
          mask = 43;
          break;
      }
      chars[ii] = (char) (chars[ii] ^ mask);
    }
    return new String(chars).intern();
  }

/**
 * Holds the message parts, the two protocol names, the request method and the performance log
 * name, filled once by the static block.
 */
private static final String[] strings;

static {
  String[] tmp = new String[8];
  tmp[0] = decode("");
  tmp[1] = decode("");
  tmp[2] = decode("");
  tmp[3] = decode("");
  tmp[4] = decode("");
  tmp[5] = decode("");
  tmp[6] = decode("");
  tmp[7] = decode("");
  strings = tmp;
}

}
