/*
 * Styles and paints a split pane's divider. Its state combines the split pane UI's state with
 * rollover, highlight and drag flags taken from the UI's divider and its last drag location.
 * Rollover is only read from the divider's mouse-over and never set here. installStyle pushes two
 * style values into properties of the split pane.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneComponentRegion;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSplitPaneDivider;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;

import javax.swing.JSplitPane;
import javax.swing.LookAndFeel;

@CodeGroup("cezanne-core")
public class SplitPaneDivider extends CezanneComponentRegion<CezanneSplitPaneUI, JSplitPane> implements CezannePropertiesSplitPaneDivider {

  private static final String[] propertyKeys;
  // the property keys are stored XOR-encoded and decoded once when the class is loaded
  static {
    String[] encodedKeys = new String[] { "", "" };
    String[] decodedKeys = new String[encodedKeys.length];

    for (int index = 0; index < encodedKeys.length; index++) {
      char[] stringData = encodedKeys[index].toCharArray();
      int pos = 0;
      while (pos < stringData.length) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, and the
        // result is interned.
        int key = pos%5 == 0 ? 68 : pos%5 == 1 ? 122 : pos%5 == 2 ? 26 : pos%5 == 3 ? 63 : 61;
        stringData[pos] ^= key;
        pos++;
      }
      decodedKeys[index] = new String(stringData).intern();
    }

    propertyKeys = decodedKeys;
  }
  


  public SplitPaneDivider(CezanneSplitPaneUI ui) {
    super(ui, CezanneSwingRegions.SPLIT_PANE_DIVIDER);
  }

  @Override
  public CezanneDirection getRegionDirection() {
    // The direction is the opposite of the UI's orientation: a horizontal UI gives a VERTICAL
    // divider.
    return componentUI.isHorizontal() ? CezanneDirection.VERTICAL : CezanneDirection.HORIZONTAL;
  }

  @Override
  public int getRegionState() {
    int state = componentUI.getRegionState();
    if (isRollover()) {
      state |= 2;
    }
    if (componentUI.getDivider().isHighlighted()) {
      state |= 4;
    }
    if (componentUI.getLastDragLocation() != -1) {
      // A drag in progress, shown by a last drag location other than -1, sets both flags 2 and 4,
      // the same as rollover plus highlight.
      state |= 6;
    }
    return state;
  }

  @Override
  public void installStyle(CezanneContext<JSplitPane> context, boolean inherited, boolean unimportant) {
    // installProperty leaves a value the client set explicitly untouched; the first property is
    // always installed, from this region's own context, the second only when the install is not
    // unimportant, from the passed context.
    LookAndFeel.installProperty(componentUI.getJComponent(), propertyKeys[0], PRIMARY_PROPERTY.get(getContext()));
    if (!unimportant) {
      LookAndFeel.installProperty(getJComponent(), propertyKeys[1], SECONDARY_PROPERTY.get(context));
    }
  }

  public Integer getDividerLocation() {
    return DIVIDER_LOCATION.get(getContext());
  }

  public int getDividerThickness() {
    return DIVIDER_THICKNESS.get(getContext()).intValue();
  }

  @Override
  public boolean isRollover() {
    return componentUI.getDivider().isMouseOver();
  }

  @Override
  public void setRollover(boolean dividerRollover) {
    // Rollover follows the divider's mouse-over alone, so setting it is refused.
    throw new UnsupportedOperationException();
  }

  public void paintDivider(Graphics gr, int x, int y, int w, int h) {
    setRegionBounds(x, y, w, h);
    paintRegion(gr);
  }

}
