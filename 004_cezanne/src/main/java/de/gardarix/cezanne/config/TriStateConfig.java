package de.gardarix.cezanne.config;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Config property that supports enabled/disabled/unknown settings.
 */
@CodeGroup("cezanne-core")
public class TriStateConfig extends CezanneConfigProperty<String, Boolean>
{

  /** Message texts. */
  private static final String[] TEXTS = {
      decode(""), decode(""), decode("")
  };

  /**
   * Create a new instance.
   * 
   * @param property
   *          the property
   */
  public TriStateConfig(CezanneProperty<String> property)
  {
    super(property);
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
          mask = 68;
          break;
        case 1:
          mask = 29;
          break;
        case 2:
          mask = 119;
          break;
        case 3:
          mask = 14;
          break;
        default:
          mask = 101;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ mask);
    }
    return new String(chars).intern();
  }

  /*
   * (non-Javadoc)
   * @see
   * de.gardarix.cezanne.config.CezanneConfigProperty#parseValue(java.lang
   * .Object)
   */
  @Override
  protected Boolean parseValue(String value)
  {
    Boolean parsed = null;
    try
    {
      parsed = CezanneJavaUtil.parseTriStateBoolean(value);
    }
    catch (IllegalArgumentException ex)
    {
      Log.warn(this, TEXTS[0] + property.getName() + TEXTS[2] + value + TEXTS[1]);
    }
    return parsed;
  }

}
