/*
 * Skins the inner panel of a JIDE AbstractComboBox and, once that panel sits inside a combo box,
 * gives the combo box an attached region, a border drawn from it and a named popup button.
 * installUI adds container and mouse listeners, runs super.installUI, then tries installComboBox;
 * if no combo box parent exists yet, a later property change with the expected name retries until
 * the installed flag is set. Mouse events drive the rollover and pressed flags, which
 * ComboBoxAttachedUI folds together with focus and popup-button state into the region's state
 * bits. Added children get focus listeners that repaint the combo box, and renderer panes have
 * their child made non-opaque while present.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.combobox.AbstractComboBox;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.attached.CezanneAttachedUI;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.CellRendererPane;
import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.PanelUI;

@CodeGroup("cezanne-jide-grids")
public class ComboBoxPanelUI extends CezannePanelUI {
  
  /**
   * True when the panel is the combo box's default renderer component; such a panel is made
   * transparent instead of syncing its editor's opacity.
   */
  protected boolean rendererComponent;
  
  /**
   * Set once installComboBox finds an AbstractComboBox parent; while false, propertyChange keeps
   * retrying.
   */
  protected boolean installed;
  
  protected MouseListener mouseListener;
  
  protected ContainerChildListener containerListener;
  
  /**
   * Left-button press state set by RolloverMouseListener and read by
   * ComboBoxAttachedUI.getRegionState.
   */
  protected boolean pressed;

  /**
   * Index 0 names the property that triggers a retry of installComboBox; index 1 is the name given
   * to the popup button.
   */
  private static final String[] STRINGS = { decode(""), decode("") };

  /** Reverses the XOR encoding of the string constants. */
  private static String decode(String encoded) {
    // Same position-keyed XOR as the other decoders but with this class's five keys; for index 4,
    // 4 % 5 = 4 reaches the default branch, key 102.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 33;
          break;
        case 1:
          key = 92;
          break;
        case 2:
          key = 71;
          break;
        case 3:
          key = 4;
          break;
        default:
          key = 102;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public void installUI(JComponent c) {
    // Computed first so installComboBox, called last, can branch on it.
    this.rendererComponent = c instanceof AbstractComboBox.DefaultRendererComponent; 
    
    // Both listeners are attached before super.installUI, so children added from that point on are
    // seen.
    containerListener = new ContainerChildListener();
    c.addContainerListener(containerListener);

    mouseListener = new RolloverMouseListener(this);
    c.addMouseListener(mouseListener);
    
    super.installUI(c);
    
    // May find no combo box parent yet, leaving installed false until a later property change.
    installComboBox();
  }

  @Override
  public void uninstallUI(JComponent c) {
    super.uninstallUI(c);
    
    // The null checks skip removal when a listener is already gone; the fields are cleared
    // afterwards.
    if (containerListener != null) {
      c.removeContainerListener(containerListener);
      containerListener = null;
    }
    if (mouseListener != null) {
      c.removeMouseListener(mouseListener);
      mouseListener = null;
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    super.propertyChange(evt);
    
    if (!installed && CezanneStrings.equals(evt.getPropertyName(), STRINGS[0])) {
      installComboBox();
    }
  }
  
  protected void installComboBox() {
    JPanel panel = getJComponent();

    Container parent = panel.getParent();

    if (parent instanceof AbstractComboBox) {
      AbstractComboBox cb = (AbstractComboBox) parent;
      // The attached UI is set before the border is replaced, because ComboBoxBorder looks it up
      // on every insets and paint call and falls back to zero insets without it.
      CezanneUtil.setAttachedUI(cb, new ComboBoxAttachedUI(cb));
      CezanneUtil.refresh(parent);
      
      cb.setBorder(new ComboBoxBorder());
      
      cb.getPopupButton().setName(STRINGS[1]);
      // Clearing the preferred size lets the button's UI and layout compute it again.
      cb.getPopupButton().setPreferredSize(null);
      
      if (rendererComponent) {
        // new Color(0, true) has alpha 0, so any background painted with it has no visible effect.
        panel.setOpaque(false);
        panel.setBackground(new Color(0, true));
      } else {
        ComboBoxEditor editor = cb.getEditor();
        if (editor != null) {
          Component editorComponent = editor.getEditorComponent();
          if (editorComponent instanceof JComponent) {
            // Editor opacity follows the editor's own Cezanne context; editors without a Cezanne
            // UI are left unchanged.
            JComponent jeditorComponent = (JComponent) editorComponent;
            CezanneUI editorUI = CezanneUtil.getCezanneUI(jeditorComponent);
            if (editorUI != null) {
              jeditorComponent.setOpaque(editorUI.getContext().isOpaque());
            }
          }
        }
      }
      
      installed = true;
    }
  }
  /**
   * Region for the combo box itself whose state merges the panel UI's mouse flags with focus and
   * popup-button state.
   */
  protected static class ComboBoxAttachedUI extends AttachedRegionUI<AbstractComboBox> {
    
    public ComboBoxAttachedUI(AbstractComboBox comboBox) {
      super(comboBox, CezanneSwingRegions.COMBO_BOX);
      
      setRegionName(ComboBoxAttachedUI.regionName);
    }
    
    /** Reverses the XOR encoding of the string constants. */
    private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 34;
            break;
          case 1:
            key = 96;
            break;
          case 2:
            key = 69;
            break;
          case 3:
            key = 102;
            break;
          default:
            key = 10;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
    }
    
    @Override
    public int getRegionState() {
      // Starts from the generic component state and ORs in bits: 8 for focus on the combo box or
      // editor component, 2 for rollover and 4 for pressed from the editor's ComboBoxPanelUI or
      // the popup button model, 0x10 when the popup button is selected. Example: editor focused
      // and popup button rolled over and pressed adds 8 | 2 | 4 = 14.
      int state = CezanneState.getComponentState(this);
      
      AbstractComboBox cb = getJComponent();
      if (cb.hasFocus()) {
        state |= 8;
      }
      ComboBoxEditor editor = cb.getEditor();
      if (editor != null) {
        if (editor.getEditorComponent().hasFocus()) {
          state |= 8;
        }
        // Mouse flags are read only when the editor is JIDE's EditorComponent panel skinned by
        // ComboBoxPanelUI.
        if (editor instanceof AbstractComboBox.EditorComponent) {
          AbstractComboBox.EditorComponent edit = (AbstractComboBox.EditorComponent) editor;
          PanelUI ui = edit.getUI();
          if (ui instanceof ComboBoxPanelUI) {
            ComboBoxPanelUI cbui = (ComboBoxPanelUI) ui;
            if (cbui.isRollover()) {
              state |= 2;
            }
            if (cbui.isPressed()) {
              state |= 4;
            }
          }
        }
      }
      AbstractButton popupButton = cb.getPopupButton();
      if (popupButton != null) {
        ButtonModel model = popupButton.getModel();
          if (model != null) {
          if (model.isRollover()) {
            state |= 2;
          }
          if (model.isPressed()) {
            state |= 4;
          }
          if (model.isSelected()) {
            state |= 0x10;
          }
        }
      }
      return state;
    }
    
    /**
     * Initialised at class load, before any constructor reads it in setRegionName.
     */
    private static final String regionName = decode("");
    
  }
  
  protected static class ComboBoxBorder extends AbstractBorder {

    private static final long serialVersionUID = 1L;

    @Override
    public Insets getBorderInsets(Component c) {
      // Allocates fresh zero insets and fills them through the two-argument form.
      return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }
    
    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
      // Insets come from the attached UI's context; without one, the passed object is zeroed and
      // returned.
      CezanneAttachedUI<?> cui = getAttachedUI(c);
      if (cui != null) {
        return cui.getContext().getInsets(insets);
      } else {
        insets.left = insets.bottom = insets.right = insets.top = 0;
        return insets;
      }
    }
    
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      CezanneAttachedUI<?> cui = getAttachedUI(c);
      if (cui != null) {
        // The context is refreshed before painting; with no attached UI nothing is drawn.
        CezanneContext<?> context = cui.getContext().refresh();
        context.paintBorder(g, true, true);
      }
    }
    
    protected CezanneAttachedUI<?> getAttachedUI(Component c) {
      // Components that are not JComponents cannot carry an attached UI here and yield null.
      if (c instanceof JComponent) {
        return CezanneUtil.getAttachedUI((JComponent) c);
      } else {
        return null;
      }
    }
      
  }
  
  /**
   * One instance per installed panel; its focus listener and opacity tracker are each shared by
   * every child it handles, so the tracker holds state for one renderer-pane child at a time.
   */
  protected static class ContainerChildListener implements ContainerListener {
    
    protected FocusListener focusListener = new FocusRepaintListener();
    
    protected ContainerListener childListener = new OpaqueChildTracker();

    public ContainerChildListener() {
    }

    @Override
    public void componentAdded(ContainerEvent e) {
      Component child = e.getChild();
      // Renderer panes get the opacity tracker on their own children; every other child gets the
      // focus repaint listener.
      if (child instanceof CellRendererPane) {
        ((CellRendererPane) child).addContainerListener(childListener);
      } else {
        child.addFocusListener(focusListener);      
      }
    }

    @Override
    public void componentRemoved(ContainerEvent e) {
      // Removal mirrors componentAdded so listeners do not accumulate on children that are added
      // again.
      Component child = e.getChild();
      if (child instanceof CellRendererPane) {
        ((CellRendererPane) child).removeContainerListener(childListener);
      } else {
        child.removeFocusListener(focusListener);
      }
    }
  }
  
  /**
   * Makes each JComponent added to a renderer pane non-opaque while present and restores its
   * original opacity when that child is removed.
   */
  protected static class OpaqueChildTracker extends ContainerAdapter {
    
    protected JComponent opaqueChild;
    
    protected boolean wasOpaque;
    
    @Override
    public void componentAdded(ContainerEvent e) {
      Component child = e.getChild();
      if (child instanceof JComponent) {
        // Only the most recently added JComponent is remembered.
        opaqueChild = (JComponent) child;
        wasOpaque = opaqueChild.isOpaque();
        if (wasOpaque) {
          opaqueChild.setOpaque(false);
        }
      }
    }
    
    @Override
    public void componentRemoved(ContainerEvent e) {
      Component child = e.getChild();
      // Opacity is restored only for the remembered child, but the reference is cleared on any
      // removal.
      if (opaqueChild == child) {
        opaqueChild.setOpaque(wasOpaque);
      }
      opaqueChild = null;
    }
    
  }
  
  protected static class FocusRepaintListener implements FocusListener {
    
    @Override
    public void focusGained(FocusEvent e) {
      repaintBox(e);
    }
    
    @Override
    public void focusLost(FocusEvent e) {
      repaintBox(e);
    }
    
    protected void repaintBox(FocusEvent e) {
      Component c = e.getComponent();
      // Passes 2 as findAncestor's third argument; repainting the combo box redraws its region,
      // whose state carries a focus bit.
      AbstractComboBox cb = CezanneJavaUtil.findAncestor(c, AbstractComboBox.class, 2);
      if (cb != null) {
        cb.repaint();
      }
    }
    
  }
    
  public boolean isPressed() {
    return pressed;
  }
  
  public void setPressed(boolean pressed) {
    // Repaints only on an actual change, so repeated press events cause no extra work.
    if (this.pressed == pressed) {
      return;
    }
    this.pressed = pressed;
    // FIXME [PERFORMANCE] repaint only necessary parts
    getJComponent().repaint();
  }
  
  protected static class RolloverMouseListener extends MouseAdapter {
    
    protected ComboBoxPanelUI owner;

    public RolloverMouseListener(ComboBoxPanelUI owner) {
      this.owner = owner;
    }
    
    @Override
    public void mouseEntered(MouseEvent evt) {
      // Entering with the left button already down, as when dragging in from elsewhere, does not
      // set rollover.
      if ((evt.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0) {
        return;
      }
      owner.setRollover(true);
    }

    @Override
    public void mouseExited(MouseEvent evt) {
      // Leaving clears both flags, so a press dragged outside no longer shows as pressed.
      owner.setRollover(false);
      owner.setPressed(false);
    }
    
    @Override
    public void mousePressed(MouseEvent evt) {
      // Only the left button changes the pressed flag; other buttons leave it unchanged.
      if (evt.getButton() == MouseEvent.BUTTON1) {
        owner.setPressed(true);
      }
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
      if (evt.getButton() == MouseEvent.BUTTON1) {
        owner.setPressed(false);
      }
    }
  }

}
