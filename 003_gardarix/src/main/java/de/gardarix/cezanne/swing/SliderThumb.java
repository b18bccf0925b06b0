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
  protected SliderValuePopup startPainter;
  protected SliderValueLabel endPainter;
  protected boolean paintOnTop;
  protected RepaintTimer overlay;
  protected boolean snapToTrack;
  protected Rectangle bounds = new Rectangle();

  public SliderThumb(CezanneUI<JSlider> ui) {
    super(ui, CezanneSwingRegions.SLIDER_THUMB);
  }

  @Override
  public void dispose() {
    if (startPainter != null) {
      startPainter.dispose();
      startPainter = null;
    }
    if (endPainter != null) {
      endPainter.dispose();
      endPainter = null;
    }
    if (overlay != null) {
      overlay.stop();
      overlay = null;
    }
    super.dispose();
  }

  @Override
  public int getRegionState() {
    int state = super.getRegionState();
    if ((state & 1) == 0 && hovered) state |= 4;
    return state;
  }

  @Override
  public void installStyle(CezanneContext<JSlider> context, boolean inherited, boolean explicitlyTriggered) {
    thumbSize = THUMB_SIZE.get(context);
    if (!explicitlyTriggered) {
      if (VALUE_POPUP_ENABLED.get(context)) {
        if (startPainter == null) startPainter = new SliderValuePopup(this);
      } else if (startPainter != null) {
        startPainter.dispose();
        startPainter = null;
      }
      if (VALUE_LABEL_ENABLED.get(context)) {
        if (endPainter == null) endPainter = new SliderValueLabel(this);
        paintOnTop = VALUE_LABEL_ON_TOP.get(context);
      } else if (endPainter != null) {
        endPainter.dispose();
        endPainter = null;
      }
    }
  }

  @Override
  public boolean updateStyle() {
    if (startPainter != null) startPainter.refreshStyle();
    if (endPainter != null) endPainter.refreshStyle();
    return super.updateStyle();
  }

  public Dimension getThumbSize() {
    return thumbSize;
  }

  public void setHovered(boolean hovered) {
    if (this.hovered != hovered) {
      this.hovered = hovered;
      if (this.hovered) {
        if (startPainter != null) startPainter.setShown(true, false);
      } else {
        if (startPainter != null) startPainter.setShown(false, false);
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
    if (endPainter != null && paintOnTop) endPainter.paintValue(gr);
    alignToTrack();
    super.paintRegion(gr);
    if (endPainter != null && !paintOnTop) endPainter.paintValue(gr);
    if (startPainter != null) startPainter.updatePosition();
  }

  public void fadeIn() {
    if (startPainter != null) startPainter.setShown(true, true);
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
    if (ignoreSnapping || !snapToTrack) regionBounds.setLocation(x, y);
    if (repaint) repaintComponent();
  }


  protected void alignToTrack() {
    if (!snapToTrack) return;
    JSlider slider = getJComponent();
    boolean horizontal = slider.getOrientation() == JSlider.HORIZONTAL;
    if (horizontal) {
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
    boolean haveOverlay = distance > 2 && inbetweenDistance > 0;
    if (haveOverlay) {
      if (horizontal) {
        regionBounds.x = queriedBase+direction*inbetweenDistance;
      } else {
        regionBounds.y = queriedBase+direction*inbetweenDistance;
      }
      if (overlay == null) overlay = new RepaintTimer(slider).start();
    } else {
      if (horizontal) {
        regionBounds.x = queriedPos;
      } else {
        regionBounds.y = queriedPos;
      }
      if (overlay != null) {
        overlay.stop();
        overlay = null;
        slider.repaint();
      }
    }
  }

}
