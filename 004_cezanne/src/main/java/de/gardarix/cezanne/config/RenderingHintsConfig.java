package de.gardarix.cezanne.config;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.RenderingHints;

import javax.swing.UIDefaults;

/**
 * Rendering Hints config.
 * <p>
 * Syntax is <b>HINTS_NAME,VALUE</b> where HINTS_NAME is the name of a static
 * field of {@link RenderingHints} and VALUE is an integer.
 * </p>
 * 
 * @see RenderingHints
 */
@CodeGroup("cezanne-core")
public class RenderingHintsConfig extends StringConfigProperty
{

  /** Message texts. */
  private static final String[] TEXTS = {
      decode(""), decode(""), decode("")
  };

  /**
   * Create a new instance.
   */
  public RenderingHintsConfig()
  {
    super(CezannePropertiesCezanne.RENDERING_HINTS);
  }

  /**
   * Decode a masked text.
   * 
   * @param encoded
   *          the masked text
   * @return the plain text
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int pos = 0; pos < chars.length; pos++)
    {
      int mask;
      switch (pos % 5)
      {
        case 0:
          mask = 108;
          break;
        case 1:
          mask = 42;
          break;
        case 2:
          mask = 88;
          break;
        case 3:
          mask = 48;
          break;
        default:
          mask = 61;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ mask);
    }
    return new String(chars).intern();
  }

  /*
   * (non-Javadoc)
   * @see de.gardarix.cezanne.config.CezanneConfigPropertyString#applyValue()
   */
  @Override
  protected void applyValue()
  {
    UIDefaults def = config.getUIDefaults();
    String v = getValue();
    Object hintsKey = null;
    Integer hintsValue = null;
    if (v != null)
    {
      try
      {
        int sep = v.indexOf(',');
        String keyName, valueName;
        if (sep != -1)
        {
          keyName = v.substring(0, sep)
              .trim();
          valueName = v.substring(sep + 1)
              .trim();
        }
        else
        {
          keyName = v.trim();
          valueName = "";
        }
        if (!keyName.isEmpty())
        {
          hintsKey = RenderingHints.class.getField(keyName)
              .get(null);
        }
        if (!valueName.isEmpty())
        {
          hintsValue = Integer.valueOf(valueName);
        }
      }
      catch (Throwable e)
      {
        logger.warn(this, TEXTS[1] + property.getName() + TEXTS[2] + v + TEXTS[0]);
      }
    }

    CezanneJVMInternals.get()
        .applyDefault(def, hintsKey, hintsValue);
  }

}
