package de.gardarix.cezanne.theme;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

/**
 * A theme loader implementation that reads its theme from a gzip compressed java serialization
 * formatted file preceded by a signature header.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneSerializedThemeLoader implements ThemeLoader {

  public static final byte[] signature = CezanneJavaUtil.createSignature(
      decode(""),
      decode(""));

  // Messages are kept encoded and decoded on class initialization.
  private static final String[] messages = {decode(""), decode("")};

  /**
   * Decodes a message stored XOR-encoded in this class.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 30;
          break;
        case 1:
          key = 47;
          break;
        case 2:
          key = 100;
          break;
        case 3:
          key = 25;
          break;
        default:
          key = 18;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public boolean accepts(byte[] headerBytes) {
    return CezanneJavaUtil.startsWith(headerBytes, signature);
  }

  @Override
  public CezanneTheme load(CezanneThemeLocator locator, LoadingConfiguration configuration)
      throws CezanneThemeLoadingException {
    if (configuration != null) {
      // This loader doesn't support a configuration.
      throw new CezanneThemeLoadingException(messages[0]);
    }
    InputStream stream = null;
    GZIPInputStream zipStream = null;
    ObjectInputStream objectStream = null;
    CezanneTheme theme = null;
    try {
      stream = new BufferedInputStream(locator.getThemeFileLocator().getDefaultLocation()
          .openStream());
      // Skip the signature header.
      CezanneJavaUtil.readFully(stream, new byte[signature.length]);
      zipStream = new GZIPInputStream(stream);
      objectStream = new ObjectInputStream(zipStream);
      // A theme holds only the look and feel's own classes and those of the JDK.
      objectStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.**;javax.**;de.gardarix.**;!*"));
      theme = (CezanneTheme) objectStream.readObject();
      theme.setLocator(locator);
    } catch (Exception e) {
      throw new CezanneThemeLoadingException(messages[1], e);
    } finally {
      // Only the outermost open stream is closed.
      if (objectStream != null) {
        try {
          objectStream.close();
        } catch (IOException e) {
          // Ignore on close.
        }
      } else if (zipStream != null) {
        try {
          zipStream.close();
        } catch (IOException e) {
          // Ignore on close.
        }
      } else if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          // Ignore on close.
        }
      }
    }
    return theme;
  }
}
