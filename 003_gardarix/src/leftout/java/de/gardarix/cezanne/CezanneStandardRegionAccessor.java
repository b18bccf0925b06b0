/*
 * Answers region queries for the look and feel by asking the CezanneUI first and falling back to
 * the plain Component. Every method accepts null for any argument and then returns null, or a
 * fixed state value, when neither source gives an answer. One shared instance is created once the
 * string table is ready.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.UIManager;

@CodeGroup(value = "cezanne-core")
@PrivateAPI
public class CezanneStandardRegionAccessor implements CezanneRegionAccessor {

  public static final CezanneStandardRegionAccessor INSTANCE;
  
  @Override
  public CezanneRegion getRegion(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
    if (ui != null && ui.getContext() != null) {
      return ui.getContext().getRegion();
    }
    // This fallback needs both a look and feel and a JComponent; the region store then matches the
    // component's UI class ID.
    if (laf != null && component instanceof JComponent) {
      return laf.getRegionStore().getRegionFor((JComponent) component);
    }
    return null;
  }
  
  @Override
  public String getName(CezanneLookAndFeel cezanneManager, Component component, CezanneUI<?> ui) {
    String name = null;
    if (ui instanceof BaseRegionUI) {
      name = ((BaseRegionUI) ui).getRegionName();
    }
    else if (component != null) {
      name = component.getName();
      // Only a component whose name equals strings[2] and whose simple class name contains
      // strings[1] is renamed. Every other name is returned unchanged, including null.
      if (strings[2].equals(name) && component.getClass().getSimpleName().contains(strings[1])) {
        name = strings[0];
      }
    }
    return name;
  }

  @Override
  public String getTag(CezanneLookAndFeel cezanneManager, Component component, CezanneUI<?> ui) {
    String tag = null;
    // A region UI's tag is used only while that UI has a context; without one, lookup moves on to
    // the client properties and then to the defaults.
    if (ui instanceof BaseRegionUI && ui.getContext() != null) {
      tag = ((BaseRegionUI) ui).getRegionTag();
    }
    if (tag == null && component instanceof JComponent) {
      tag = CezanneUtil.getClientPropertiesTag((JComponent) component);
    }
    if (tag == null) {
      CezanneRegion region = this.getRegion(cezanneManager, component, ui);
      if (region != null) {
        tag = UIManager.getLookAndFeelDefaults().getString(region.getDefaultsKey());
      }
    }
    // compared by reference with the marker string
    else if (tag == strings[3]) {
      tag = null;
    }
    return tag;
  }
  
  @Override
  public CezanneOrientation getOrientation(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
    if (component != null) {
      return CezanneOrientation.forComponentOrientation(component.getComponentOrientation());
    }
    return null;
  }

  @Override
  public CezanneDirection getDirection(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
    if (ui != null) {
      return ui.getRegionDirection();
    }
    return null;
  }

  @Override
  public String getCustomStyleBindingValue(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
    if (ui != null) {
      return ui.getCustomStyleBindingValue();
    }
    return null;
  }
  
  @Override
  public Rectangle getBounds(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
    if (ui instanceof BaseRegionUI) {
      return ((BaseRegionUI) ui).getRegionBounds();
    }
    if (ui != null) {
      // A UI that is not a region UI gets a rectangle at 0,0 that is as large as its component, so
      // the position is never taken over.
      return new Rectangle(ui.getJComponent().getWidth(), ui.getJComponent().getHeight());
    }
    if (component != null) {
      return new Rectangle(component.getWidth(), component.getHeight());
    }
    return null;
  }
  
  @Override
  public int getState(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
    if (ui != null) {
      return ui.getRegionState();
    }
    else if (component != null) {
      int state;
      if (component.isEnabled()) {
        state = 0;
        // State is built from bits. An enabled component that holds focus yields 8, and one
        // without focus yields 0. A disabled one yields 1, whatever its focus.
        if (component.isFocusOwner()) {
          state |= 8;
        }
      }
      else {
        state = 1;
      }
      return state;
    }
    // Without a UI or a component the result is 16777215, which has all of the low 24 bits set.
    return 16777215;
  }

  @Override
  public String getStyleName(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
    CezanneContext context = null;
    if (ui != null) {
      context = ui.getContext();
    }
    // The component's own context is consulted only when the UI is missing or has no context.
    if (context == null && component instanceof JComponent) {
      context = CezanneUtil.getContext((JComponent) component);
    }
    if (context == null) {
      return null;
    }
    CezanneStyle style = context.getStyle();
    if (style == null) {
      return null;
    }
    return style.getName();
  }

  private static final String[] strings;
  static {
    String[] encoded = { "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      int pos = 0;
      // Each character is XOR-ed with a five-value key.
      do {
        int key;
        switch (pos % 5) {
          case 0:
            key = 89;
            break;
          case 1:
            key = 59;
            break;
          case 2:
            key = 87;
            break;
          case 3:
            key = 118;
            break;
          default:
            key = 38;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ key);
        pos++;
      } while (pos < chars.length);
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
    INSTANCE = new CezanneStandardRegionAccessor();
  }
}
