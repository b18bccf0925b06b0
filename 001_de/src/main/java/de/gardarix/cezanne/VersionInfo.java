/*
 * Loads a properties resource for a given class and derives a numeric version from one of its
 * entries. load opens the resource next to the class, or else searches the class's directory and
 * its ancestors when the class's resource URL has a particular protocol. The stream is fed to
 * ExpandingProperties, the context class is stored under a key, and parseVersion runs. Any failure
 * is only logged, so after a failed load version can still be null.
 */
package de.gardarix.cezanne;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.StringTokenizer;

public class VersionInfo {
  protected ExpandingProperties properties
    = new ExpandingProperties();
  /**
   * Set only when the directory walk found the file. parseVersion then appends a fixed suffix to
   * versions that have none.
   */
  protected boolean foundLocal = false;

  protected String version;
  protected int major = 0;
  protected int minor = 0;
  protected int patch = 0;
  protected String suffix;

  private static final String[] TEXTS = {
      unmask(""), unmask(""), unmask(""), unmask(""),
      unmask(""), unmask(""), unmask(""), unmask(""),
      unmask(""), unmask(""), unmask(""), unmask("")
  };

  // stored texts are XOR-masked with a five-value cycle
  private static String unmask(String text) {
    char[] chars = text.toCharArray();
    for (int i=0; i < chars.length; ++i) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 45;
          break;
        case 1:
          mask = 16;
          break;
        case 2:
          mask = 32;
          break;
        case 3:
          mask = 19;
          break;
        default:
          mask = 94;
          break;
      }
      chars[i] = (char)(chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  /**
   * Returns this so calls can be chained. If log is null, failures pass without any output.
   */
  public VersionInfo load(Class<?> context, PrintStream log) {
    try {
      InputStream stream = openResource(context);
      if (stream == null) {
        throw new IOException(TEXTS[10]);
      }

      this.properties.loadWithLog(stream, log);
      // The context class is put after loading, so it replaces any entry from the resource with
      // the same key.
      this.properties.put(TEXTS[8], context);
      parseVersion();
    } catch (Exception e) {
      if (log != null) {
        log.println(TEXTS[11] + getClass().getName() + TEXTS[9]);
        e.printStackTrace(log);
      }
    }

    return this;
  }

  protected InputStream openResource(Class<?> context) throws IOException {
    // Resource relative to the context class
    InputStream stream = context.getResourceAsStream(TEXTS[4]);
    if (stream != null) {
      return stream;
    }

    // Otherwise search the directory of the class and its parents.
    URL target = context.getResource(context.getSimpleName() + TEXTS[2]);
    // The directory walk runs only for URLs with the protocol in TEXTS[0]. Other protocols fall
    // through to null, which load turns into an IOException.
    if (target.getProtocol().equalsIgnoreCase(TEXTS[0])) {
      URI path = null;
      try {
        path = target.toURI();
      } catch (URISyntaxException cause) {
        throw new IOException(TEXTS[3], cause);
      }
      File directory = new File(path).getParentFile();

      // Climbs from the class's directory toward the root, so the closest matching file wins.
      while (directory != null) {
        File target2 = new File(directory, TEXTS[1]);

        if (target2.exists()) {
          foundLocal = true;
          return new BufferedInputStream(new FileInputStream(target2));
        }

        directory = directory.getParentFile();
      }
    }

    return null;
  }

  protected void parseVersion() {
    String versionString = getProperty(TEXTS[5]);
    if (versionString != null) {
      int suffixStart = -1;
      // suffixStart marks the first character that is neither a digit nor a dot. For example,
      // 1.2.3-beta splits into 1.2.3 and the suffix -beta. The check at the top of the loop ends
      // the scan after the first hit.
      for (int i=0; i < versionString.length(); ++i) {
        if (suffixStart != -1) {
          break;
        }

        char current = versionString.charAt(i);

        if (!(current >= '0' && current <= '9') && !(current == '.')) {
          suffixStart = i;
        }
      }

      if (suffixStart != -1) {
        suffix = versionString.substring(suffixStart);
        versionString = versionString.substring(0, suffixStart);
      } else if (foundLocal) {
        suffix = TEXTS[6];
      }

      // Up to three tokens feed major, minor and patch. Missing tokens leave the field at 0, and
      // non-numeric ones become 0 through parseNumber.
      StringTokenizer parts = new StringTokenizer(versionString, "");
      if (parts.hasMoreTokens()) {
        major = parseNumber(parts.nextToken());
      }
      if (parts.hasMoreTokens()) {
        minor = parseNumber(parts.nextToken());
      }
      if (parts.hasMoreTokens()) {
        patch = parseNumber(parts.nextToken());
      }
    }
    // version is rebuilt even when the property is absent, in which case it uses the default zero
    // fields.
    version = major + "" + minor + "" + patch;
    if (suffix != null) {
      version += suffix;
    }
  }

  protected int parseNumber(String text) {
    try {
      return Integer.parseInt(text);
    } catch (NumberFormatException cause) {
      return 0;
    }
  }

  public String getLabel() {
    return getProperty(TEXTS[7]);
  }

  public String getVersion() {
    return version;
  }

  public String getFullVersion() {
    // If the label property is absent, getLabel returns null and the concatenation contains the
    // text null.
    return getLabel() + "" + getVersion();
  }

  public String getProperty(String key) {
    // A key that holds a value other than a String fails this cast with ClassCastException, and an
    // absent key returns null.
    return (String) properties.get(key);
  }
}
