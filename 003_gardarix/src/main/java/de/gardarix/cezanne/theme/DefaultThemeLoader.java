package de.gardarix.cezanne.theme;

import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.util.ResourceLocator;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.cezanne.util.log.LogUtils;
import de.gardarix.util.integrated.CodeGroup;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Theme loader delegating to the other available theme loaders, selected by the
 * {@link ThemeLoader#accepts(byte[])} check of the theme file's header.
 */
@CodeGroup("cezanne-core")
public class DefaultThemeLoader implements ThemeLoader {

  protected static final CezanneLogger LOG = CezanneLogger.getLogger(DefaultThemeLoader.class);

  /**
   * Shared instance.
   */
  public static final DefaultThemeLoader INSTANCE = new DefaultThemeLoader();

  // Messages are kept encoded and decoded on class initialization.
  private static final String[] messages = {decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

  /**
   * Decodes a message stored XOR-encoded in this class.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 55;
          break;
        case 1:
          key = 23;
          break;
        case 2:
          key = 18;
          break;
        case 3:
          key = 101;
          break;
        default:
          key = 19;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Always accepts.
   * 
   * @see #findLoader(ResourceLocator, LoadingConfiguration)
   */
  @Override
  public boolean accepts(byte[] headerBytes) {
    return true;
  }

  /**
   * Delegates to the {@link #findLoader(ResourceLocator, LoadingConfiguration) real loader} and to
   * the loader's {@link #load(CezanneThemeLocator, LoadingConfiguration)} method.
   */
  @Override
  public CezanneTheme load(CezanneThemeLocator locator, LoadingConfiguration configuration)
      throws CezanneThemeLoadingException {
    ThemeLoader themeLoader = findLoader(locator.getThemeFileLocator(), configuration);
    if (themeLoader == null) {
      throw new CezanneThemeLoadingException(messages[0]);
    }
    return themeLoader.load(locator, configuration);
  }

  /**
   * Try to find an available theme loader that is able to handle the file of the given
   * {@code fileLocator}.
   * 
   * @throws CezanneThemeLoadingException
   *           thrown if the file couldn't be read.
   */
  public ThemeLoader findLoader(ResourceLocator fileLocator, LoadingConfiguration configuration)
      throws CezanneThemeLoadingException {
    URL fileLocation = fileLocator.getDefaultLocation();
    if (fileLocation == null) {
      throw new CezanneThemeLoadingException(messages[7]
          + fileLocator + "");
    }
    LOG.debug(this, messages[5], fileLocation);
    byte[] fileHeader = null;
    try {
      DataInputStream fis = new DataInputStream(fileLocation.openStream());
      fileHeader = new byte[32];
      fis.readFully(fileHeader);
      fis.close();
    } catch (IOException e) {
      throw new CezanneThemeLoadingException(messages[3], e);
    }
    // Compare file header with signature.
    for (ThemeLoader l : CezanneServiceLocator.getServices(ThemeLoader.class)) {
      if (LOG.isDebugEnabled(this)) {
        LOG.debug(
            this,
            messages[6],
            l.getClass().getName(), LogUtils.toHex(fileHeader),
            messages[4],
            LogUtils.decodeString(fileHeader, messages[1]),
            messages[2],
            LogUtils.decodeString(fileHeader, messages[9]));
      }
      if (l.accepts(fileHeader)) {
        LOG.debug(this, messages[8], l.getClass().getName());
        return l;
      }
    }
    return null;
  }
}
