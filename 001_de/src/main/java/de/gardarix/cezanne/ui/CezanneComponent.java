/*
 * A bare JComponent whose look comes from WindowTitlePaneUI. The constructor calls updateUI, which
 * installs WindowTitlePaneUI.createUI(this), and getCezanneUI returns the installed delegate cast
 * to that type. Its UI class id is a string built once in a static initializer.
 */
package de.gardarix.cezanne.ui;

import javax.swing.JComponent;

public class CezanneComponent extends JComponent {
  private static final long serialVersionUID = 1L;


  private static final String uiClassId;

  static {
    // decode the XOR-obfuscated id
    final char[] chars = "".toCharArray();
    // Each character is XORed with one of five masks picked by its position modulo 5, and the
    // result is interned.
    for (int i = 0; i < chars.length; i++) {
      final int mask;
      switch (i % 5) {
        case 0:
          mask = 84;
          break;
        case 1:
          mask = 33;
          break;
        case 2:
          mask = 95;
          break;
        case 3:
          mask = 4;
          break;
        default:
          mask = 60;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    uiClassId = new String(chars).intern();
  }

  
  public CezanneComponent() {    
    updateUI();
  }    
  

  @Override
  public String getUIClassID() {
    return uiClassId;
  }
  

  @Override
  public void updateUI() {
    setUI(WindowTitlePaneUI.createUI(this));
  }
  

  public WindowTitlePaneUI getCezanneUI() {
    return (WindowTitlePaneUI) ui;
  }
}
