/*
 * Applies the property value as per-purpose image type overrides, each entry written as
 * PURPOSE=TYPE. applyValue first clears the overrides of every ImagePurpose, then looks up each
 * entry's purpose and type among the enum constants with CezanneStrings.matches and calls override
 * on the purpose. An entry that cannot be resolved is logged and skipped, and the rest are still
 * applied. reset clears both the inherited state and all purpose overrides.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.image.ImagePurpose;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Image Type Overrides.
 * <p>Syntax: PURPOSE=TYPE</p>
 * 
 * @see ImagePurpose
 * @see ImageType
 */
@CodeGroup("cezanne-core")
public class ImageTypeOverrides extends StringConfigProperty
{

  /** Message texts. */
  private static final String[] TEXTS = {
      decode(""), decode(""), decode(""), decode(""), decode("")
  };

  /**
   * Create a new instance.
   */
  public ImageTypeOverrides()
  {
    super(CezannePropertiesCezanne.IMAGE_TYPE_OVERRIDES);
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
      // Each character is XORed with one of five masks picked by its position modulo 5, and the
      // result is interned.
      switch (pos % 5)
      {
        case 0:
          mask = 88;
          break;
        case 1:
          mask = 95;
          break;
        case 2:
          mask = 107;
          break;
        case 3:
          mask = 76;
          break;
        default:
          mask = 102;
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
    // Clearing first means an entry dropped from the value no longer keeps its old override; a
    // null value leaves every purpose reset.
    resetPurposes();
    String v = getValue();
    if (v == null)
    {
      return;
    }

    String[] overrides = v.split("");
    ImagePurpose[] allPurposes = ImagePurpose.values();
    ImageType[] allTypes = ImageType.values();

    for (String override : overrides)
    {
      try
      {
        // Without an '=' this is -1 and substring throws, so the entry ends up in the catch below.
        int equalSign = override.indexOf('=');
        String purposeName = override.substring(0, equalSign)
            .trim();
        String typeName = override.substring(equalSign + 1)
            .trim();

        ImagePurpose purpose = null;
        for (ImagePurpose aPurpose : allPurposes)
        {
          // The first constant accepted by the match is used and the search stops.
          if (CezanneStrings.matches(aPurpose.name(), purposeName))
          {
            purpose = aPurpose;
            break;
          }
        }
        if (purpose == null)
        {
          throw new IllegalArgumentException(TEXTS[3]
              + purposeName + TEXTS[1]);
        }

        ImageType type = null;
        for (ImageType aType : allTypes)
        {
          if (CezanneStrings.matches(aType.name(), typeName))
          {
            type = aType;
            break;
          }
        }
        if (type == null)
        {
          throw new IllegalArgumentException(TEXTS[2]
              + typeName + TEXTS[0]);
        }

        // Entries are applied in order, so a later entry for the same purpose overrides an earlier
        // one.
        purpose.override(type);
      }
      catch (Exception ex)
      {
        // Any failure in one entry is logged with that entry, and the loop goes on with the next.
        logger.warn(this, TEXTS[4], override, ex);
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see de.gardarix.cezanne.config.CezanneConfigPropertyString#reset()
   */
  @Override
  public void reset()
  {
    super.reset();
    resetPurposes();
  }

  /**
   * Reset the overrides for all purposes.
   */
  protected void resetPurposes()
  {
    ImagePurpose[] allPurposes = ImagePurpose.values();
    for (ImagePurpose purpose : allPurposes)
    {
      purpose.reset();
    }
  }

}
