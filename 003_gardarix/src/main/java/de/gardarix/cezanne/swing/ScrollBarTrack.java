/*
 * Binds the scroll bar track region to its scroll bar UI; it adds nothing beyond the constructor,
 * so styling and painting are those of the base region class.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneComponentRegion;
import de.gardarix.cezanne.swing.properties.CezannePropertiesScrollBarTrack;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JScrollBar;

@CodeGroup("cezanne-core")
public class ScrollBarTrack extends CezanneComponentRegion<CezanneScrollBarUI, JScrollBar>  implements CezannePropertiesScrollBarTrack {

  public ScrollBarTrack(CezanneScrollBarUI ui) {
    super(ui, CezanneSwingRegions.SCROLL_BAR_TRACK);
  }

}
