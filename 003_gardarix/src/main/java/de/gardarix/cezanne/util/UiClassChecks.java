package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * Utility functions for checking UI classes.
 * 
 */
@CodeGroup("cezanne-core")
public class UiClassChecks {

  /**
   * Returns whether <code>component</code> uses the primary UI class.
   * 
   * @param component
   *          The {@link JComponent}, may be <code>null</code>.
   * 
   * @return True if <code>component</code> is non <code>null</code> 
   *  and {@link JComponent#getUIClassID()} returns the ID of the primary UI class.
   */
  public static boolean isPrimaryUi(JComponent component) {
    return component != null && component.getUIClassID() == uiClassIds[1];
  }

  /**
   * Returns whether <code>component</code> uses the secondary UI class.
   * 
   * @param component
   *          The {@link JComponent}, may be <code>null</code>.
   * 
   * @return True if <code>component</code> is non <code>null</code> 
   *  and {@link JComponent#getUIClassID()} returns the ID of the secondary UI class.
   */
  public static boolean isSecondaryUi(JComponent component) {
    return component != null && component.getUIClassID() == uiClassIds[0];
  }

  // Strings are stored XOR-masked and unmasked on class load.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int ii = 0; ii < chars.length; ++ii) {
      int mask;
      switch (ii % 5) {
        case 0:
          mask = 5;
          break;
        case 1:
          mask = 99;
          break;
        case 2:
          mask = 77;
          break;
        case 3:
          mask = 3;
          break;
        default:
          mask = 77;
          break;
      }
      chars[ii] = (char) (chars[ii] ^ mask);
    }
    return new String(chars).intern();
  }

private static final String[] uiClassIds;

static {
  String[] tmp = new String[2];
  tmp[0] = decode("");
  tmp[1] = decode("");
  uiClassIds = tmp;
}

}
