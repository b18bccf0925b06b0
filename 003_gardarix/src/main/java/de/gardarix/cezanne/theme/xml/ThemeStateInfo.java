/*
 * Pairs a state, passed to the inherited setState, with an int value that is set at construction
 * and then only read.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneStateInfo;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class ThemeStateInfo extends CezanneStateInfo {

  private static final long serialVersionUID = 1L;
  
  protected int value;
  
  public ThemeStateInfo(int state, int value) {
    setState(state);
    this.value = value;
  }
  
  public int getValue() {
    return value;
  }

}
