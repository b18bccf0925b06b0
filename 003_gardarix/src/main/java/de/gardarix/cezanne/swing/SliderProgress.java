/*
 * Paints the filled part of a slider track, the span between the track start and the thumb centre,
 * by shrinking the region to that span and painting it. It reads the thumb's current region
 * bounds, so the thumb must already be positioned when paintProgress runs.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneComponentRegion;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSliderTrack;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JSlider;

@CodeGroup("cezanne-core")
public class SliderProgress extends CezanneComponentRegion<CezanneUI<JSlider>, JSlider> implements CezannePropertiesSliderTrack {

  protected SliderThumb thumb;

  public SliderProgress(CezanneUI<JSlider> sliderUI, SliderThumb thumb) {
    super(sliderUI, CezanneSwingRegions.SLIDER_PROGRESS);
    this.thumb = thumb;
  }

  public void paintProgress(Graphics graphics, Rectangle bounds) {
    int x = bounds.x;
    int y = bounds.y;
    int w = bounds.width;
    int h = bounds.height;
    JSlider slider = getJComponent();
    Rectangle thumbBounds = thumb.getRegionBounds();
    if (slider.getOrientation() == JSlider.HORIZONTAL) {
      // The thumb centre: with bounds x 10, width 100 and thumb x 50, width 20 it is 60, giving x
      // 10, width 50 left-to-right, or x 60, width 50 up to the right edge 110 right-to-left.
      int leftOfThumb = thumbBounds.x+thumbBounds.width/2;
      if (CezanneJavaUtil.isLeftToRight(slider)) {
        w = leftOfThumb-x;
      } else {
        x = leftOfThumb;
        w = (bounds.x+bounds.width)-leftOfThumb;
      }
    } else {
      // Vertical sliders always fill from the top of the bounds down to the thumb centre.
      h = thumbBounds.y+thumbBounds.height/2 - y;
    }
    setRegionBounds(x, y, w, h);
    paintRegion(graphics);
  }

}
