/*
 * Paints a slider track and ties the slider's label table to it. applyLabels sets each label's
 * styling parent to the slider, or to null when labels are off, and sizes shown labels to their
 * preferred size after refreshing their enabled state. setLabelsVisible and resetLabelSizes both
 * read the slider's current label table.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneComponentRegion;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSliderTrack;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Dictionary;

import javax.swing.JLabel;
import javax.swing.JSlider;

@CodeGroup("cezanne-core")
public class SliderTrack extends CezanneComponentRegion<CezanneUI<JSlider>, JSlider> implements CezannePropertiesSliderTrack {

  public SliderTrack(CezanneUI<JSlider> sliderUI) {
    super(sliderUI, CezanneSwingRegions.SLIDER_TRACK);
  }

  public void paintTrack(Graphics g, Rectangle track) {
    updateRegionBounds(track);
    paintRegion(g);
  }

  public void setLabelsVisible(boolean shown) {
    applyLabels(shown, getJComponent().getLabelTable());
  }

  public void resetLabelSizes() {
    for (JLabel label : labelsOf(getJComponent().getLabelTable())) {
      sizeLabel(label);
    }
  }

  public void applyLabels(boolean hasLabels, Dictionary<?, ?> labels) {
    // A null parent detaches the labels from the slider's styling when labels are off; such labels
    // are left unsized.
    JSlider slider = hasLabels ? getJComponent() : null;
    for (JLabel label : labelsOf(labels)) {
      CezanneUtil.setDedicatedStylingParent(label, slider);
      if (hasLabels) {
        sizeLabel(label);
      }
    }
  }

  protected void sizeLabel(JLabel label) {
    if (label != null) {
      CezanneContext context = CezanneUtil.getContext(label);
      // Labels without a context are still sized to their preferred size.
      if (context != null) context.updateEnabled(true);
      label.setSize(label.getPreferredSize());
    }
  }

  /**
   * A null label table yields an empty iterable, so callers need no null check.
   */
  @SuppressWarnings("unchecked")
  protected Iterable<JLabel> labelsOf(Dictionary<?, ?> table) {
    // the label table of a slider holds JLabels as values
    return table == null ? CezanneJavaUtil.<JLabel>emptyIterable()
        : CezanneJavaUtil.toIterable((java.util.Enumeration<JLabel>) table.elements());
  }

}
