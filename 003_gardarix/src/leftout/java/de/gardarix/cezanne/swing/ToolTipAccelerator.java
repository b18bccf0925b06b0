/*
 * Paints a button's keyboard accelerator at the trailing edge of a tool tip. getAcceleratorText
 * builds the text afresh on each call from the tool tip's component. It prefers a KeyStroke stored
 * on the button's Action and falls back to the button's focused-window input map, joining
 * modifiers and key with the separator that installStyle reads from the style. getPreferredWidth
 * reserves room for the text and paintAccelerator draws it over a padded background, both
 * measuring through measureAcceleratorText. An empty text makes both return early, so tool tips of
 * components other than buttons get no extra width.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneComponentRegion;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.swing.properties.CezannePropertiesToolTipAccelerator;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

@CodeGroup("cezanne-core")
public class ToolTipAccelerator extends CezanneComponentRegion<CezanneToolTipUI, JToolTip> implements CezannePropertiesToolTipAccelerator {

  protected String text;
  protected int gap;
  private static final String[] keys;
  // the lookup keys are stored XOR-encoded and decoded once when the class is loaded
  static {
    String[] encodedKeys = new String[] { "", "" };
    String[] decodedKeys = new String[encodedKeys.length];

    for (int index = 0; index < encodedKeys.length; index++) {
      char[] stringData = encodedKeys[index].toCharArray();
      int pos = 0;
      do {
        int key = pos%5 == 0 ? 117 : pos%5 == 1 ? 66 : pos%5 == 2 ? 2 : pos%5 == 3 ? 102 : 95;
        stringData[pos] ^= key;
        pos++;
      } while (pos < stringData.length);
      decodedKeys[index] = new String(stringData).intern();
    }

    keys = decodedKeys;
  }

  public ToolTipAccelerator(CezanneToolTipUI  toolTipUI) {
    super(toolTipUI, CezanneSwingRegions.TOOL_TIP_ACCELERATOR);
    regionContext.setStandalone(true);
  }

  @Override
  public void installStyle(CezanneContext<JToolTip> context, boolean inherited, boolean explicitelyTriggerd) {
    // The gap is reread on every style install, but the separator is replaced only when the
    // install is not explicitly triggered, so an explicit restyle keeps the previous separator.
    gap = ACCELERATOR_GAP.get(context);
    if (!explicitelyTriggerd) {
      text = ACCELERATOR_SEPARATOR.get(context);
    }
  }

  public String getAcceleratorSeparator() {
    return text;
  }

  protected String getAcceleratorText() {
    JToolTip toolTip = getJComponent();
    if (toolTip == null) {
      return "";
    }

    // A true Boolean under this UIManager key hides the accelerator in every tool tip; a missing
    // or false value leaves it on.
    Boolean globalDisabled = (Boolean)UIManager.get(keys[0]);
    if (globalDisabled != null && globalDisabled.booleanValue()) {
      return "";
    };

    JComponent component = toolTip.getComponent();
    if (!(component instanceof AbstractButton)) {
      return "";
    }

    KeyStroke accelerator = null;
    Action action = ((AbstractButton) component).getAction();
    if(action != null) {
      Object actionSpecificValue = action.getValue(keys[1]);
      if (actionSpecificValue instanceof KeyStroke) {
        accelerator = (KeyStroke) actionSpecificValue;
      }
    }
    if (accelerator == null) {
      // Fallback when the Action carries no KeyStroke: the first key bound in the button's
      // focused-window input map, if there is one; keys() can return null for an empty map, hence
      // the null check.
      KeyStroke[] strokes = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).keys();
      accelerator = strokes != null && strokes.length > 0 ? strokes[0] : null;
    }
    if (accelerator != null) {
      String modifiersText = KeyEvent.getKeyModifiersText(accelerator.getModifiers());
      String keyText = KeyEvent.getKeyText(accelerator.getKeyCode());
      // Without modifiers only the key text is shown and no separator is added; e.g. Ctrl+S gives
      // modifiers "Ctrl" and key "S", joined by a "+" separator into "Ctrl+S", while a plain F1
      // gives "F1".
      if (modifiersText.isEmpty()) {
        return keyText;
      } else {
        return modifiersText + getAcceleratorSeparator() + keyText;
      }
    }
    return "";
  }

  public int getGap() {
    return gap;
  }

  public void paintAccelerator(Graphics graphics, Dimension size, Insets margin, Rectangle textRect, int textHeight) {
    String text = getAcceleratorText();
    if (text.equals("")) return;

    graphics.setFont(regionContext.getFont());
    graphics.setColor(regionContext.getColor(ColorUsage.FOREGROUND));

    FontMetrics fontMetrics = regionContext.getFontMetrics();
    Insets paddings = regionContext.getInsets(new Insets(0, 0, 0, 0));
    int acceleratorWidth = measureAcceleratorText();

    // Right-aligns the text inside margin and padding: with size width 200, right margin 4, text
    // width 30 and right padding 2, textX is 199-4-30-2 = 163; right-to-left components instead
    // place it at the left edge.
    int textX = size.width-1 - margin.right - acceleratorWidth - paddings.right;
    // textY is used as the top of the text box, since the background below starts paddings.top
    // above it and spans the font height.
    int textY = textRect.y + textHeight - fontMetrics.getAscent();

    if (!CezanneJavaUtil.isLeftToRight(regionContext.getComponent())) {
      textX = margin.left + paddings.left;
    }

    // The background box surrounds the text by the paddings: measured width plus left and right
    // padding, font height plus top and bottom padding.
    int contentX = textX - paddings.left;
    int contentY = textY - paddings.top;
    int contentWidth = acceleratorWidth + paddings.left + paddings.right;
    int contentHeight = fontMetrics.getHeight() + paddings.top + paddings.bottom;

    regionContext.paintLayer(PaintLayer.BACKGROUND, graphics, contentX, contentY, contentWidth, contentHeight);
    regionContext.getGraphicsUtils().drawString(regionContext, graphics, text, textX, textY, -1);
  }

  public int getPreferredWidth() {
    int acceleratorWidth = measureAcceleratorText();
    // With no accelerator the region takes no width at all, not even the gap.
    if (acceleratorWidth == 0)
      return 0;
    Insets paddings = regionContext.getInsets(new Insets(0, 0, 0, 0));
    // E.g. gap 10, left and right paddings 2 and 3 and a text width of 30 give 45.
    return getGap()+paddings.left+acceleratorWidth+paddings.right;
  }

  protected int measureAcceleratorText() {
    // The text is derived again here, so paintAccelerator builds it twice per paint.
    String text = getAcceleratorText();
    if (text.isEmpty()) {
      return 0;
    }
    return regionContext.getGraphicsUtils().stringWidth(regionContext.getComponent(), regionContext.getFontMetrics(), text);
  }

}
