package de.gardarix.cezanne.jide.ui;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.SlidingOverFrameContainer;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.versatile.RegionId;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesDockingFastView;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesDockingView;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

@ReflectionTarget
@CodeGroup("cezanne-jide-dock")
public class CezanneJideDockableFrameAUI extends AttachedRegionUI<DockableFrame> implements CezannePropertiesDockingView, CezannePropertiesDockingFastView {

  public CezanneJideDockableFrameAUI(DockableFrame comp) {
    super(comp, RegionId.DOCKING_VIEW);
  }

  @ReflectionTarget
  public static ComponentUI createUI(JComponent component) {
    DockableFrame comp = (DockableFrame)component;
    return CezanneUtil.createUI(comp, new CezanneJideDockableFrameAUI(comp), strings[2]);
  }

  @Override
  public void installUI(JComponent c) {
    syncSlidingState();
    super.installUI(c);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    String propName = evt.getPropertyName();
    if (CezanneStrings.isEqual(propName, strings[1])) {
      if (getJComponent().getBorder() != frameBorder) {
        updateBorder(getContext(), true);
      }
      return;
    }
    if (CezanneStrings.isEqual(propName, strings[0])) {
      if (syncSlidingState()) {
        getContext().updateStyle();
      }
      return;
    }
    super.propertyChange(evt);
  }

  protected boolean syncSlidingState() {
    int steps = JideUiFlags.Mode.value;
    boolean ret = false;
    DockableFrame dockableFrame = getJComponent();
    boolean inSliding = dockableFrame.getParent() instanceof SlidingOverFrameContainer;
    if (inSliding != inSlidingContainer) {
      inSlidingContainer = inSliding;
      resetSlidingState();
      if (inSlidingContainer) {
        region = CezanneUtil.createRegion(this, dockableFrame, RegionId.DOCKING_FAST_VIEW);
        if (steps != 0) {
          ++JideUiFlags.updateCount;
          region = CezanneUtil.createRegion(this, dockableFrame, RegionId.DOCKING_VIEW);
        }
      } else {
        region = CezanneUtil.createRegion(this, dockableFrame, RegionId.DOCKING_VIEW);
      }
      ret = true;
    }
    CezanneDirection slidingDir = null;
    if (inSlidingContainer) {
      DockingManager dockingManager = dockableFrame.getDockingManager();
      dockingSideLoop:
      for (int dockingSide : new int[]{1, 2, 4, 8}) {
        if (dockingManager.getAutoHideContainer(dockingSide).getSidePaneItem(dockableFrame) != null) {
          switch (dockingSide) {
            case 1:
              slidingDir = CezanneDirection.NORTH;
              break;
            case 2:
              slidingDir = CezanneDirection.SOUTH;
              break;
            case 4:
              slidingDir = CezanneDirection.EAST;
              break;
            case 8:
              slidingDir = CezanneDirection.WEST;
              break;
          }
          break dockingSideLoop;
        }
      }
    }
    if (getRegionDirection() != slidingDir) {
      setRegionDirection(slidingDir);
      ret = true;
    }
    return ret;
  }

  @Override
  public void installStyle(CezanneContext<DockableFrame> context, boolean appliedUiChanged) {
    frameBorder = new CezanneBorder(context);
    super.installStyle(context, appliedUiChanged);
  }

  @Override
  protected void updateBorder(CezanneContext<DockableFrame> context, boolean appliedUiChanged) {
    DockableFrame c = context.getComponent();
    boolean apply = appliedUiChanged;
    if (!apply) {
      Border border = c.getBorder();
      apply = border == null || border instanceof UIResource;
    }
    if (apply) {
      c.setBorder(frameBorder);
    }
  }

  /**
   * Decodes a string that is stored XOR-encoded with the given key.
   */
  private static String decode(String encoded, int[] key) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char)(chars[i] ^ key[i % key.length]);
    }
    return new String(chars).intern();
  }

  protected boolean inSlidingContainer;
  protected Border frameBorder;
  private static final int[] STRING_KEY = {11, 12, 5, 65, 122};
  private static final String[] strings = {
    decode("", STRING_KEY),
    decode("", STRING_KEY),
    decode("", STRING_KEY),
  };


}
