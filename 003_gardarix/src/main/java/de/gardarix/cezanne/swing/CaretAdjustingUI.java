package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneRolloverAware;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * UI that lets the caret refine the area it makes visible and its magic caret position.
 *
 * @param <T> the type of the text component
 *
 */
@CodeGroup("cezanne-core")
public interface CaretAdjustingUI<T extends JComponent> extends CezanneUI<T>, CezanneRolloverAware {

  @PrivateAPI
  Rectangle caretAdjustVisibility(CezanneCaret caret, Rectangle nominee);

  @PrivateAPI
  Point caretSettingMagicCaretPosition(CezanneCaret caret, Point position);

}
