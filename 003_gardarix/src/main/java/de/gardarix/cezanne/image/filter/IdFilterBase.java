/*
 * Supplies a fixed filter ID through getID on top of ImageFilterBase. Subclasses such as
 * AhsbBlendFilter that don't override getID report this same ID.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class IdFilterBase extends ImageFilterBase {
  private static final String FILTER_ID = decode("");

  @Override
  public String getID() {
    return FILTER_ID;
  }

  /** Decodes a string constant that is stored XOR-obfuscated. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int mask;
      switch (n % 5) {
        case 0: mask = 126; break;
        case 1: mask = 27; break;
        case 2: mask = 101; break;
        case 3: mask = 121; break;
        default: mask = 21; break;
      }
      chars[n] = (char) (chars[n] ^ mask);
    }
    return new String(chars).intern();
  }
}
