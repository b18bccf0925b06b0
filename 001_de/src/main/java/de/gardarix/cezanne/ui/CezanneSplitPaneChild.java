/*
 * Renders one of a split pane's two children, with the leading flag choosing the side. It works
 * out which edge of the split that child touches from the split direction and the component
 * orientation, takes its flags from the split pane UI, and keeps insets that setActive updates
 * through the style.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.AbstractComponentRenderer;
import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesSplitPaneChild;

import java.awt.Insets;

import javax.swing.JSplitPane;

public class CezanneSplitPaneChild
  extends AbstractComponentRenderer<CezanneSplitPaneUI, JSplitPane>
  implements CezannePropertiesSplitPaneChild {

  /**
   * Starts at zero and is replaced each time setActive runs.
   */
  protected Insets insets;
  protected boolean leading;

  ////////////////////////////////////////////////////////////////////////////////////////////////
  //  C O N S T R U C T O R                                                                     //
  ////////////////////////////////////////////////////////////////////////////////////////////////

  public CezanneSplitPaneChild( CezanneSplitPaneUI ui, boolean leading) {

    super( ui, BindingSettings.SPLIT_PANE_CHILD);

    this.leading = leading;

    insets = new Insets( 0, 0, 0, 0);
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////
  //  P U B L I C                                                                               //
  ////////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public Orientation getBorder2() {
    JSplitPane splitPane = ui.getSplitPane();

    // A horizontal split swaps sides in right-to-left orientation, so the leading child reports
    // RIGHT; a vertical split ignores orientation and the leading child is always TOP.
    switch ( splitPane.getOrientation()) {
      case JSplitPane.HORIZONTAL_SPLIT:
        if ( splitPane.getComponentOrientation().isLeftToRight()) {
          return leading ? Orientation.LEFT : Orientation.RIGHT;
        }
        else {
          return leading ? Orientation.RIGHT : Orientation.LEFT;
        }

      case JSplitPane.VERTICAL_SPLIT:
      // Any orientation value other than HORIZONTAL_SPLIT is treated as vertical.
      default:
        return leading ? Orientation.TOP : Orientation.BOTTOM;
    }
  }

  @Override
  public int getFlags() {
    return ui.getFlags();
  }

  @Override
  public void setActive( ComponentStyle2<JSplitPane> style2, boolean binding) {
    // The current insets are passed to the style and its result becomes the stored value.
    insets = style2.adjustInsets( insets);
  }

  /**
   * Returns the stored object itself rather than a copy.
   */
  public Insets getInsets() {
    return insets;
  }
}
