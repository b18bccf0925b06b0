/*
 * Keeps a slider thumb's size, hover state, optional value popup and value label, and its
 * position. moveTo records a target in bounds while regionBounds holds where the thumb is painted.
 * With snapping to the track on, each paintRegion call moves the painted position halfway to the
 * target, and a RepaintTimer keeps repainting until it arrives. installStyle creates or disposes
 * the popup and label, and dispose releases them together with the timer before the base region.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneComponentRegion;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSliderThumb;
import de.gardarix.cezanne.util.RepaintTimer;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JSlider;

@CodeGroup("cezanne-core")
public class SliderThumb extends CezanneComponentRegion<CezanneUI<JSlider>, JSlider> implements CezannePropertiesSliderThumb {

  protected Dimension thumbSize;
  protected boolean hovered;
  protected SliderValuePopup valuePopup;
  protected SliderValueLabel valueLabel;
  protected boolean paintOnTop;
  protected RepaintTimer repaintTimer;
  protected boolean snapToTrack;
  protected Rectangle bounds = new Rectangle();

  public SliderThumb(CezanneUI<JSlider> ui) {
    super(ui, CezanneSwingRegions.SLIDER_THUMB);
  }

  @Override
  public void dispose() {
    if (valuePopup != null) {
      valuePopup.dispose();
      valuePopup = null;
    }
    if (valueLabel != null) {
      valueLabel.dispose();
      valueLabel = null;
    }
    if (repaintTimer != null) {
      repaintTimer.stop();
      repaintTimer = null;
    }
    super.dispose();
  }

  @Override
  public int getRegionState() {
    int state = super.getRegionState();
    // Adds flag 4 for hovering only while flag 1 is clear, so hovering is never combined with that
    // state.
    if ((state & 1) == 0 && hovered) state |= 4;
    return state;
  }

  @Override
  public void installStyle(CezanneContext<JSlider> context, boolean inherited, boolean explicitlyTriggered) {
    thumbSize = THUMB_SIZE.get(context);
    // Popup and label are created or released only on non-explicit installs; an explicit install
    // updates the thumb size alone. Enabling reuses an existing instance instead of creating a
    // second one.
    if (!explicitlyTriggered) {
      if (VALUE_POPUP_ENABLED.get(context)) {
        if (valuePopup == null) valuePopup = new SliderValuePopup(this);
      } else if (valuePopup != null) {
        valuePopup.dispose();
        valuePopup = null;
      }
      if (VALUE_LABEL_ENABLED.get(context)) {
        if (valueLabel == null) valueLabel = new SliderValueLabel(this);
        paintOnTop = VALUE_LABEL_ON_TOP.get(context);
      } else if (valueLabel != null) {
        valueLabel.dispose();
        valueLabel = null;
      }
    }
  }

  @Override
  public boolean updateStyle() {
    if (valuePopup != null) valuePopup.refreshStyle();
    if (valueLabel != null) valueLabel.refreshStyle();
    return super.updateStyle();
  }

  public Dimension getThumbSize() {
    return thumbSize;
  }

  public void setHovered(boolean hovered) {
    // Acts only on a change, so repeated calls with the same value cause no repaint; the popup is
    // shown or hidden with false as second argument, where fadeIn passes true.
    if (this.hovered != hovered) {
      this.hovered = hovered;
      if (this.hovered) {
        if (valuePopup != null) valuePopup.setShown(true, false);
      } else {
        if (valuePopup != null) valuePopup.setShown(false, false);
      }
      repaintComponent();
    }
  }

  protected void repaintComponent() {
    JSlider slider = getJComponent();
    if (slider != null) slider.repaint();
  }

  @Override
  public void paintRegion(Graphics gr) {
    // With paintOnTop set the label is painted before the thumb, otherwise after it; the popup
    // position is updated last so it follows the position alignToTrack has just set.
    if (valueLabel != null && paintOnTop) valueLabel.paintValue(gr);
    alignToTrack();
    super.paintRegion(gr);
    if (valueLabel != null && !paintOnTop) valueLabel.paintValue(gr);
    if (valuePopup != null) valuePopup.updatePosition();
  }

  public void fadeIn() {
    if (valuePopup != null) valuePopup.setShown(true, true);
  }

  public void setSnapToTrack(boolean snapToTrack) {
    this.snapToTrack = snapToTrack;
  }

  public void setThumbSize(int w, int h) {
    bounds.setSize(w, h);
    regionBounds.setSize(w, h);
  }

  public void moveTo(int x, int y, boolean ignoreSnapping, boolean repaint) {
    bounds.setLocation(x, y);
    // With snapping on, only the target moves here unless ignoreSnapping is set; the painted
    // position catches up in alignToTrack.
    if (ignoreSnapping || !snapToTrack) regionBounds.setLocation(x, y);
    if (repaint) repaintComponent();
  }


  protected void alignToTrack() {
    if (!snapToTrack) return;
    JSlider slider = getJComponent();
    boolean horizontal = slider.getOrientation() == JSlider.HORIZONTAL;
    if (horizontal) {
      // The axis across the track is copied at once; only movement along the track is animated.
      regionBounds.y = bounds.y;
    } else {
      regionBounds.x = bounds.x;
    }
    int queriedPos = horizontal ? bounds.x : bounds.y;
    int queriedBase = horizontal ? regionBounds.x : regionBounds.y;
    int distance = queriedPos-queriedBase;
    int direction = distance < 0 ? -1 : 1;
    distance = Math.abs(distance);
    int inbetweenDistance = distance/2;
    // Example: target 100 with painted position 60 steps to 80, 90, 95, 97, 98; at a distance of 2
    // or less it jumps to 100 and the timer stops with one last repaint.
    boolean haveOverlay = distance > 2 && inbetweenDistance > 0;
    if (haveOverlay) {
      if (horizontal) {
        regionBounds.x = queriedBase+direction*inbetweenDistance;
      } else {
        regionBounds.y = queriedBase+direction*inbetweenDistance;
      }
      if (repaintTimer == null) repaintTimer = new RepaintTimer(slider).start();
    } else {
      if (horizontal) {
        regionBounds.x = queriedPos;
      } else {
        regionBounds.y = queriedPos;
      }
      if (repaintTimer != null) {
        repaintTimer.stop();
        repaintTimer = null;
        slider.repaint();
      }
    }
  }

}
