/*
 * Supplies the title bar that a JInternalFrame shows, built on BasicInternalFrameTitlePane and
 * drawn through a CezanneContext. The base class drives setup: installDefaults creates the context
 * before anything else reads it, enableActions runs before createButtons, and createButtons also
 * calls createPanels, so the title label, glue, spacer and side panels exist before
 * addSubComponents adds them in a fixed order for the CellLayout. installStyle reads the style's
 * minimum size, compact flag and system menu visibility into fields that the other methods use.
 * FramePropertyListener keeps the title and frame icon in step with the frame, and AncestorHandler
 * refreshes the style when the pane joins a hierarchy.
 */
package de.gardarix.cezanne.swing.internalframe;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.CezanneTitlePaneMarker;
import de.gardarix.cezanne.swing.CezanneGlue;
import de.gardarix.cezanne.swing.CezanneSpacer;
import de.gardarix.cezanne.swing.CezanneTitleLabel;
import de.gardarix.cezanne.swing.properties.CezannePropertiesInternalFrameTitlePane;
import de.gardarix.cezanne.swing.rootpane.TitlePaneButton;
import de.gardarix.cezanne.util.CellLayout;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.swing.CezanneArrowButton;
import de.gardarix.cezanne.util.NamedPanel;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

/**
 * A Cezanne implementation of the title bar for JInternalFrames.
 * 
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneInternalFrameTitlePane extends BasicInternalFrameTitlePane implements CezanneUI< CezanneInternalFrameTitlePane >,
    CezannePropertiesInternalFrameTitlePane, CezanneTitlePaneMarker {

  /** Generated serial version uid. */
  private static final long serialVersionUID = 1L;
 
  // Fields
  
  /** The context. @see {@link #getContext()} */
  protected CezanneContext< CezanneInternalFrameTitlePane > context;
  
  /** The popup menu showing the items in the system menu. */
  protected JPopupMenu systemMenu;
 
  /** The System menu button itself. */
  protected SystemMenuButton systemMenuButton;

  /** The label that shows the title. */
  protected CezanneTitleLabel titleLabel;

  /** The glue before the title label. */
  protected CezanneGlue leftBox;

  /** The glue after the title label. */
  protected CezanneGlue rightBox;

  /** The spacer at the end of the title pane. */
  protected CezanneSpacer filler;

  /** The minimum size of the spacer. */
  protected Dimension minimumSize;

  /** Flag to use the compact layout. */
  protected boolean compactFlag;

  /** The menu bar shown in the title pane, or <code>null</code>. */
  protected JMenuBar menuBar;

  /** Listener for property changes of the internal frame. */
  protected FramePropertyListener propertyListener;

  /** The panel with optional content on the left. */
  protected JComponent leftPanel;

  /** The panel with optional content on the right. */
  protected JComponent rightPanel;

  /** The encoded string table, decoded on class initialization. */
  private static final String[] strings;

  static {
    // Fills the 32-entry table once, during class initialization. Each outer pass turns one input
    // into an interned string, stores it at the current index, then sets the next index and case.
    // The default case runs first and stores index 0, and case 30 stores index 31 and assigns the
    // finished array to strings. All other code reads the table only by fixed index, so no entry
    // may move.
    String[] decodedStrings = new String[32];
    String[] target = decodedStrings;
    int index = 0;
    String encoded = "";
    int nextCase = -1;
    decode: while (true) {
      int currentCase = nextCase;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int limit = length;
      char[] buffer = chars;
      int phase;
      if (length <= 1) {
        phase = 0;
      } else {
        phase = 1;
      }
      while (true) {
        if (phase == 0) {
          char[] work = buffer;
          int slot = pos;
          while (slot < work.length) {
            char ch = work[slot];
            int key;
            switch (pos % 5) {
              case 0:
                key = 12;
                break;
              case 1:
                key = 16;
                break;
              case 2:
                key = 73;
                break;
              case 3:
                key = 64;
                break;
              default:
                key = 13;
                break;
            }
            work[slot] = (char) (ch ^ key);
            pos++;
            if ((limit = limit) != 0) {
              break;
            }
            work = buffer;
            slot = limit;
          }
          phase = 1;
          continue;
        }
        if ((limit = limit) <= pos) {
          String value = new String(buffer).intern();
          int end = limit;
          switch (currentCase) {
            case 0:
              target[index] = value;
              target = decodedStrings;
              index = 2;
              encoded = "";
              nextCase = 1;
              continue decode;
            case 1:
              target[index] = value;
              target = decodedStrings;
              index = 3;
              encoded = "";
              nextCase = 2;
              continue decode;
            case 2:
              target[index] = value;
              target = decodedStrings;
              index = 4;
              encoded = "";
              nextCase = 3;
              continue decode;
            case 3:
              target[index] = value;
              target = decodedStrings;
              index = 5;
              encoded = "";
              nextCase = 4;
              continue decode;
            case 4:
              target[index] = value;
              target = decodedStrings;
              index = 6;
              encoded = "";
              nextCase = 5;
              continue decode;
            case 5:
              target[index] = value;
              target = decodedStrings;
              index = 7;
              encoded = "";
              nextCase = 6;
              continue decode;
            case 6:
              target[index] = value;
              target = decodedStrings;
              index = 8;
              encoded = "";
              nextCase = 7;
              continue decode;
            case 7:
              target[index] = value;
              target = decodedStrings;
              index = 9;
              encoded = "";
              nextCase = 8;
              continue decode;
            case 8:
              target[index] = value;
              target = decodedStrings;
              index = 10;
              encoded = "";
              nextCase = 9;
              continue decode;
            case 9:
              target[index] = value;
              target = decodedStrings;
              index = 11;
              encoded = "";
              nextCase = 10;
              continue decode;
            case 10:
              target[index] = value;
              target = decodedStrings;
              index = 12;
              encoded = "";
              nextCase = 11;
              continue decode;
            case 11:
              target[index] = value;
              target = decodedStrings;
              index = 13;
              encoded = "";
              nextCase = 12;
              continue decode;
            case 12:
              target[index] = value;
              target = decodedStrings;
              index = 14;
              encoded = "";
              nextCase = 13;
              continue decode;
            case 13:
              target[index] = value;
              target = decodedStrings;
              index = 15;
              encoded = "";
              nextCase = 14;
              continue decode;
            case 14:
              target[index] = value;
              target = decodedStrings;
              index = 16;
              encoded = "";
              nextCase = 15;
              continue decode;
            case 15:
              target[index] = value;
              target = decodedStrings;
              index = 17;
              encoded = "";
              nextCase = 16;
              continue decode;
            case 16:
              target[index] = value;
              target = decodedStrings;
              index = 18;
              encoded = "";
              nextCase = 17;
              continue decode;
            case 17:
              target[index] = value;
              target = decodedStrings;
              index = 19;
              encoded = "";
              nextCase = 18;
              continue decode;
            case 18:
              target[index] = value;
              target = decodedStrings;
              index = 20;
              encoded = "";
              nextCase = 19;
              continue decode;
            case 19:
              target[index] = value;
              target = decodedStrings;
              index = 21;
              encoded = "";
              nextCase = 20;
              continue decode;
            case 20:
              target[index] = value;
              target = decodedStrings;
              index = 22;
              encoded = "";
              nextCase = 21;
              continue decode;
            case 21:
              target[index] = value;
              target = decodedStrings;
              index = 23;
              encoded = "";
              nextCase = 22;
              continue decode;
            case 22:
              target[index] = value;
              target = decodedStrings;
              index = 24;
              encoded = "";
              nextCase = 23;
              continue decode;
            case 23:
              target[index] = value;
              target = decodedStrings;
              index = 25;
              encoded = "";
              nextCase = 24;
              continue decode;
            case 24:
              target[index] = value;
              target = decodedStrings;
              index = 26;
              encoded = "";
              nextCase = 25;
              continue decode;
            case 25:
              target[index] = value;
              target = decodedStrings;
              index = 27;
              encoded = "";
              nextCase = 26;
              continue decode;
            case 26:
              target[index] = value;
              target = decodedStrings;
              index = 28;
              encoded = "";
              nextCase = 27;
              continue decode;
            case 27:
              target[index] = value;
              target = decodedStrings;
              index = 29;
              encoded = "";
              nextCase = 28;
              continue decode;
            case 28:
              target[index] = value;
              target = decodedStrings;
              index = 30;
              encoded = "";
              nextCase = 29;
              continue decode;
            case 29:
              target[index] = value;
              target = decodedStrings;
              index = 31;
              encoded = "";
              nextCase = 30;
              continue decode;
            case 30:
              target[index] = value;
              strings = decodedStrings;
              break decode;
            default:
              target[index] = value;
              target = decodedStrings;
              index = 1;
              encoded = "";
              nextCase = 0;
              continue decode;
          }
        }
        phase = 0;
      }
    }
  }

  // Constructors

  /**
   * Constructs a new {@link de.gardarix.cezanne.swing.internalframe.CezanneInternalFrameTitlePane} instance.
   * 
   * @param f The internal frame.
   */
  public CezanneInternalFrameTitlePane(JInternalFrame f) {
    // The base constructor runs the whole install sequence, so buttons, panels, context and
    // listeners already exist when the ancestor listener is added.
    super(f);
    
    // the ancestor listener updates the style when added and clears the rollover state when removed
    
    addAncestorListener(new AncestorHandler(this));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isCompact() {
    // Holds the value that installStyle last read from the style; it stays false until the first
    // style pass.
    return compactFlag;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JMenuBar getMenuBar() {
    // Null when no menu bar has been set, or after setMenuBar(null).
    return menuBar;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setMenuBar(JMenuBar bar) {
    // The previous bar is removed first so that two bars never sit in the pane at once; passing
    // null only removes the old one.
    if (menuBar != null) {
      remove(menuBar);
    }

    this.menuBar = bar;

    if (menuBar != null) {
      // The bar is added after all components placed by addSubComponents, so it comes last in
      // component order.
      add(bar);
    }
  }

  /**
   * Asks the frame field directly, so it reflects the frame's closable property even before the
   * pane is placed in it.
   */
  public boolean isClosable() {
    return frame.isClosable();
  }

  @Override
  public boolean isFrameSelected() {
    // Looks up the enclosing frame through the component tree rather than the frame field. A pane
    // that is not yet inside a JInternalFrame therefore counts as not selected.
    JInternalFrame f = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, this);
    if (f != null)
      return f.isSelected();
    
    return false;
  }

  public JInternalFrame getFrame() {
    return frame;
  }

  public AbstractButton getSystemMenuButton() {
    return systemMenuButton;
  }

  public AbstractButton getCloseButton() {
    return closeButton;
  }

  public AbstractButton getIconButton() {
    return iconButton;
  }

  public AbstractButton getMaxButton() {
    return maxButton;
  }

  @Override
  public String getUIClassID() {
    // The UI class ID comes from a fixed entry of the static table.
    return strings[26];
  }

  @Override
  public boolean isRollover() {
    // The title pane itself never reports rollover; rollover belongs to its buttons, and
    // AncestorHandler clears it there.
    return false;
  }

  ////////////////////////////////////////////////////////////////
  // class BasicInternalFrameTitlePane

  @Override
  protected void addSubComponents() {
    // The order of these adds defines the cell order for the layout from createLayout: system menu
    // button, left panel, glue, title, glue, right panel, then the iconify, maximize and close
    // buttons and the trailing spacer. Reordering them changes where each part lands.
    add(systemMenuButton);
    add(leftPanel);
    add(leftBox);
    add(titleLabel);
    add(rightBox);
    add(rightPanel);
    add(iconButton);
    add(maxButton);
    add(closeButton);
    add(filler);
  }

  /**
   * {@inheritDoc}<p>
   * Also creates the panels.
   */
  @Override
  protected void createButtons() {
    // Each button is created with the name its current state calls for, then gets its action. The
    // base class's actions supply the behavior and enabled state.
    this.iconButton = createButton(getIconButtonName());
    this.iconButton.setAction(iconifyAction);

    this.maxButton = createButton(getMaxButtonName());
    this.maxButton.setAction(maximizeAction);

    this.closeButton = createButton(getCloseButtonName());
    this.closeButton.setAction(closeAction);

    // setButtonIcons also refreshes tool tips and names, so all three buttons must exist before it
    // runs.
    setButtonIcons();
    // The panels are built here rather than in addSubComponents so that they exist before the base
    // class adds subcomponents.
    createPanels();
  }

  /**
   * Create the title label, the spacer, the glue boxes and the side panels.
   */
  protected void createPanels() {
    // The label starts with the frame's current title; FramePropertyListener updates it later.
    titleLabel = new CezanneTitleLabel(this, strings[17], frame.getTitle());
    filler = new CezanneSpacer(this, strings[19]);
    // Uses the minimum size that installStyle read. Before the first style pass this field is
    // still null.
    filler.setMinimumSize(minimumSize);
    leftBox = new CezanneGlue(this, strings[21]);
    rightBox = new CezanneGlue(this, strings[18]);
    // Both side panels use a leading FlowLayout with zero gaps, so any content placed in them sits
    // flush against the neighbouring cells.
    leftPanel = new NamedPanel(strings[22], new FlowLayout(FlowLayout.LEADING, 0, 0));
    rightPanel = new NamedPanel(strings[20], new FlowLayout(FlowLayout.LEADING, 0, 0));
  }

  @Override
  protected void setButtonIcons() {
    // The base class sets the icons for the current state; tool tips and names are then set to
    // match that same state.
    super.setButtonIcons();
    updateToolTips();

    // Buttons are renamed on every icon refresh, so a name always matches the frame state, for
    // example the iconify button takes the iconified-state name after the frame is iconified.
    iconButton.setName(getIconButtonName());
    maxButton.setName(getMaxButtonName());
    closeButton.setName(getCloseButtonName());
  }

  /**
   * Return the name of the icon button.
   * 
   * @return The name of the icon button.
   */
  protected String getIconButtonName() {
    // Iconified is checked before maximized, so a frame that is both gets the iconified name.
    if (frame.isIcon()) {
      return strings[31];
    }

    if (frame.isMaximum()) {
      return strings[30];
    }

    return strings[29];
  }

  /**
   * Return the name of the maximization button.
   * 
   * @return The name of the maximization button.
   */
  protected String getMaxButtonName() {
    // Same precedence as getIconButtonName: iconified wins over maximized, and the plain name is
    // used only when neither applies.
    if (frame.isIcon()) {
      return strings[25];
    }
    if (frame.isMaximum()) {
      return strings[24];
    }
    return strings[23];
  }

  /**
   * Return the name of the close button.
   * 
   * @return The name of the close button.
   */
  protected String getCloseButtonName() {
    // The close button has one name for every frame state.
    return strings[16];
  }

  /**
   * Sets the tool tips of the title buttons according to the frame state.
   */
  protected void updateToolTips() {
    // All four tips are looked up in UIManager for the frame's locale. A missing or empty tip
    // leaves that button's current tip unchanged rather than clearing it.
    Locale locale = frame.getLocale();
    String closeTip = UIManager.getString(strings[15], locale);
    String iconifyTip = UIManager.getString(strings[14], locale);
    String restoreTip = UIManager.getString(strings[13], locale);
    String maximizeTip = UIManager.getString(strings[12], locale);
    // When iconified, the iconify button restores the frame, so it gets the restore tip and the
    // max button keeps the maximize tip.
    if (frame.isIcon()) {
      if (restoreTip != null && restoreTip.length() != 0) {
        iconButton.setToolTipText(restoreTip);
      }
      if (maximizeTip != null && maximizeTip.length() != 0) {
        maxButton.setToolTipText(maximizeTip);
      }
    } else if (frame.isMaximum()) {
      // When maximized, the roles swap: the iconify button still iconifies, while the max button
      // now restores.
      if (iconifyTip != null && iconifyTip.length() != 0) {
        iconButton.setToolTipText(iconifyTip);
      }
      if (restoreTip != null && restoreTip.length() != 0) {
        maxButton.setToolTipText(restoreTip);
      }
    } else {
      // Normal state: each button gets the tip for its own action.
      if (iconifyTip != null && iconifyTip.length() != 0) {
        iconButton.setToolTipText(iconifyTip);
      }
      if (maximizeTip != null && maximizeTip.length() != 0) {
        maxButton.setToolTipText(maximizeTip);
      }
    }
    // The close tip does not depend on frame state.
    if (closeTip != null && closeTip.length() != 0) {
      closeButton.setToolTipText(closeTip);
    }
  }

  @Override
  protected void assembleSystemMenu() {
    // SystemPopupMenu is a UIResource, which lets installPopupMenu later replace it on another
    // component while keeping menus an application set.
    systemMenu = new SystemPopupMenu();
    addMenuItems(systemMenu);
    // Runs before the buttons exist, so enableActions checks each button for null.
    enableActions();

    systemMenuButton = createSystemMenuButton();
    // Visibility comes from the style through the context that installDefaults created earlier.
    // installStyle sets it again on later style passes.
    systemMenuButton.setVisible(systemMenuVisible.get(getContext()));
    // Needs systemMenuButton, so it must follow createSystemMenuButton.
    updateFrameIcon();

    systemMenuButton.addMouseListener(new MouseAdapter() {
      @Override
      @SuppressFBWarnings(value = "", justification = "click count can't be negative")
      public void mousePressed(MouseEvent e) {
        // Only odd click counts open the menu. For a double click, the first press (count 1) opens
        // it and the second press (count 2) does not, which leaves the double click free to close
        // the frame.
        if (e.getClickCount() % 2 == 1) {
          showSystemMenu();
        }
      }

      @Override
      public void mouseClicked(MouseEvent e) {
        // A left double click closes the frame through the close button, so the close action's own
        // checks still apply. Any popup the frame shows is hidden first.
        if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2 && isClosable()) {
          AbstractButton closeButton2 = getCloseButton();
          if (closeButton2 != null) {
            hidePopupMenu();
            closeButton2.doClick();
          }
        }
      }
    });
  }

  /**
   * Only a null popup or a UIResource popup is replaced, so a popup menu an application set on the
   * component stays in place.
   */
  public void installPopupMenu(JComponent c) {
    if (c == null)
      return;

    JPopupMenu jpm = c.getComponentPopupMenu();

    if (jpm == null || jpm instanceof UIResource) {
      c.setComponentPopupMenu(systemMenu);
    }
  }

  /**
   * Clears the popup only if it is this pane's system menu, so a popup set by anyone else is left
   * alone.
   */
  public void uninstallPopupMenu(JComponent c) {
    if (c == null)
      return;

    if (c.getComponentPopupMenu() == systemMenu) {
      c.setComponentPopupMenu(null);
    }
  }

  /**
   * Create and return the system menu button itself.
   * 
   * @return A {@link SystemMenuButton} instance.
   */
  protected SystemMenuButton createSystemMenuButton() {
    // Subclasses can override this to supply a different button; assembleSystemMenu expects a
    // SystemMenuButton because it calls setFrameIcon.
    return new SystemMenuButton();
  }

  /**
   * Update the icon of the frame.
   */
  protected void updateFrameIcon() {
    Icon frameIcon = frame.getFrameIcon();
    // Goes through setFrameIcon because SystemMenuButton ignores setIcon.
    systemMenuButton.setFrameIcon(frameIcon);
  }

  /**
   * Adds the items of the system menu and sets their names and mnemonics.
   * 
   * @param p The popup menu to fill.
   */
  protected void addMenuItems(JPopupMenu p) {
    // Each item takes its text from UIManager and its mnemonic from CezanneJavaUtil for the
    // frame's locale. The text and mnemonic for one item come from different table entries.
    Locale locale = frame.getLocale();
    JMenuItem m;

    // JPopupMenu.add(Action) creates the menu item, so its enabled state follows the action, for
    // example the maximize item greys out when enableActions disables maximizeAction.
    m = p.add(restoreAction);
    m.setText(UIManager.getString(strings[11], locale));
    m.setMnemonic(CezanneJavaUtil.getMnemonic(strings[8], locale));

    m = p.add(moveAction);
    m.setText(UIManager.getString(strings[6], locale));
    m.setMnemonic(CezanneJavaUtil.getMnemonic(strings[5], locale));

    m = p.add(sizeAction);
    m.setText(UIManager.getString(strings[0], locale));
    m.setMnemonic(CezanneJavaUtil.getMnemonic(strings[1], locale));

    m = p.add(iconifyAction);
    m.setText(UIManager.getString(strings[7], locale));
    m.setMnemonic(CezanneJavaUtil.getMnemonic(strings[4], locale));

    m = p.add(maximizeAction);
    m.setText(UIManager.getString(strings[3], locale));
    m.setMnemonic(CezanneJavaUtil.getMnemonic(strings[10], locale));

    // The separator sets close apart from the window-state items.
    p.addSeparator();

    m = p.add(closeAction);
    m.setText(UIManager.getString(strings[2], locale));
    m.setMnemonic(CezanneJavaUtil.getMnemonic(strings[9], locale));
  }

  /**
   * {@inheritDoc}
   * <p>
   * Also sets the visibility of the title buttons.
   */
  @Override
  protected void enableActions() {
    // The base class enables or disables the actions from the frame state. Maximize and iconify
    // are then tied to the frame's maximizable and iconifiable flags.
    super.enableActions();
    JInternalFrame ff = getFrame();
    maximizeAction.setEnabled(ff.isMaximizable());
    iconifyAction.setEnabled(ff.isIconifiable());
    // With the style's buttons-always-visible setting, the buttons stay visible even when their
    // actions are disabled; without it, a disabled action hides its button.
    boolean alwaysVisible = buttonsAlwaysVisible.get(getContext());
    // The null checks matter because the base class calls this before createButtons has run.
    if (closeButton != null && closeAction != null) {
      closeButton.setVisible(alwaysVisible || closeAction.isEnabled());
    }
    if (maxButton != null && maximizeAction != null) {
      maxButton.setVisible(alwaysVisible || maximizeAction.isEnabled());
    }
    if (iconButton != null && iconifyAction != null) {
      iconButton.setVisible(alwaysVisible || iconifyAction.isEnabled());
    }
  }

  /**
   * Hides the frame's attached popupmenu, if one exists
   */
  protected void hidePopupMenu() {
    // Hides the frame's own component popup; this can be the system menu if installPopupMenu put
    // it on the frame.
    JPopupMenu frameMenu = frame.getComponentPopupMenu();
    if (frameMenu != null) {
      frameMenu.setVisible(false);
    }
  }

  /**
   * Show the system menu.
   */
  @Override
  protected void showSystemMenu() {
    // The frame's insets move the menu inward so it lines up with the frame's inner edge rather
    // than its border.
    Insets fi = frame.getInsets();
    int x = getX();

    int y = getY();

    // In right-to-left orientation the menu is aligned to the right edge of the pane instead of
    // the left.
    boolean rightToLeft = !getComponentOrientation().isLeftToRight();

    // Normal or maximized frame, left to right with the pane at x 0 and a left inset of 4: x
    // becomes 4. Right to left with a pane 300 wide, a menu 120 wide and a right inset of 4: x
    // becomes 176.
    if (!frame.isIcon()) {
      if (rightToLeft) {
        x += getWidth() - systemMenu.getPreferredSize().width - fi.right;
      } else {
        x += fi.left;
      }
    } else {
      // An iconified frame uses no inset, and in right-to-left it aligns to the pane's preferred
      // width instead of its actual width.
      Dimension d = systemMenu.getPreferredSize();
      if (rightToLeft) {
        x += getPreferredSize().width - d.width;
      }
    }

    // Opens the menu just below the pane's preferred height.
    y += getPreferredSize().height;

    // if a menu bar is showing, move up by its height
    JMenuBar mb = getMenuBar();
    // Only a visible menu bar counts; its height is subtracted so the menu rises by that amount.
    if (mb != null && mb.isVisible()) {
      y -= mb.getHeight();
    }

    systemMenu.show(this, x, y);
  }

  @Override
  protected LayoutManager createLayout() {
    // The layout's cell arrangement comes from two table entries; addSubComponents must add
    // components in the order these cells expect.
    return new CellLayout("", strings[27], strings[28]);
  }

  /**
   * Create a decorated button.
   * 
   * @param name The name of the button.
   * @return The button.
   */
  protected JButton createButton(String name) {
    // All three title buttons are TitlePaneButton instances, so overriding this changes iconify,
    // maximize and close together.
    return new TitlePaneButton(name);
  }

  @Override
  public JComponent getLeftPanel() {
    return leftPanel;
  }

  @Override
  public JComponent getRightPanel() {
    return rightPanel;
  }

  @Override
  protected void installDefaults() {
    // The context must exist before super.installDefaults and updateStyle, because the style pass
    // and later getContext callers rely on it.
    this.context = CezanneUtil.createContextForComponentUI(this, this);
    super.installDefaults();
    // The first style pass fills minimumSize and compactFlag, which createPanels and isCompact
    // read later.
    updateStyle();
  }

  @Override
  protected void uninstallDefaults() {
    // Releases the context before the base class uninstalls its defaults; the context field itself
    // keeps its reference.
    getContext().release();
    super.uninstallDefaults();
  }

  @Override
  protected void installListeners() {
    super.installListeners();
    // A new listener is made on each install, so uninstallListeners must remove the same instance
    // that was added here.
    this.propertyListener = new FramePropertyListener();
    frame.addPropertyChangeListener(this.propertyListener);
  }

  /**
   * Disposes the title pane and releases all resources it acquired.
   */
  public void disposeTitlePane() {
    // Components and layout are dropped first, then listeners, then defaults. The context is
    // released last because uninstallDefaults calls getContext.
    removeAll();
    setLayout(null);
    uninstallListeners();
    uninstallDefaults();
  }

  @Override
  protected void uninstallListeners() {
    // Removes this pane's listener before the base class removes its own.
    frame.removePropertyChangeListener(this.propertyListener);
    this.propertyListener = null;
    super.uninstallListeners();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean updateStyle() {
    // Returns the context's result unchanged; the context decides whether a style pass runs.
    return context.updateStyle();
  }

  /**
   * {@inheritDoc}<p>
   * Unless only the scale changed, the icons are reset and the size, compact and system menu properties are read.
   */
  @Override
  public void installStyle(CezanneContext< CezanneInternalFrameTitlePane > context, boolean initial, boolean onlyScale) {
    // A scale-only change keeps the cached icons and the properties read from the style; every
    // other pass reloads them.
    if (!onlyScale) {
      // Clearing the four icon fields makes the next icon setup fetch them again instead of
      // reusing the old ones.
      this.maxIcon = null;
      this.minIcon = null;
      this.iconIcon = null;
      this.closeIcon = null;
      
      // These two fields feed the spacer's minimum size and isCompact; the spacer takes the size
      // only when createPanels builds it.
      this.minimumSize = minimumSizeProperty.get(context);
      this.compactFlag = compactProperty.get(context);
      
      // manipulate components
     if(systemMenuButton != null)
       systemMenuButton.setVisible(systemMenuVisible.get(context));
    }
  }
  
  /**
   * Returns the component recorded in the context, not necessarily this.
   */
  @Override
  @UnclarifiedRequirement
  public CezanneInternalFrameTitlePane getJComponent() {
    return context.getComponent();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CezanneContext< CezanneInternalFrameTitlePane > getContext() {
    return context;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getRegionState() {
    // Starts from the component's generic state and adds the selected bit from the frame field.
    // isFrameSelected instead asks the ancestor frame.
    int state = CezanneState.getComponentState(this);
    if (frame != null && frame.isSelected())
      state |= 0x10; // selected flag
    
    return state;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CezanneDirection getRegionDirection() {
    // Null: this region uses no direction.
    return null;
  }

  @Override
  public void paintComponent(Graphics gfx) {
    // The context is refreshed before each paint so the region is drawn with the current state,
    // for example with the selected bit from getRegionState.
    getContext().refresh().paintRegion(gfx, true, false);
  }

  /**
   * {@inheritDoc}<p>
   * Implementation is not required.
   */
  @Override
  public void paint(CezanneContext< CezanneInternalFrameTitlePane > context, Graphics g) {
  }

  @Override
  public boolean contains(JComponent c, int x, int y) {
    // The hit test depends only on the context's region shape; the passed component is not used.
    return getContext().containsPoint(x, y);
  }
  
  @Override
  public String getCustomStyleBindingValue() {
    // Null: this pane supplies no custom style binding value.
    return null;
  }
  
  // Inner classes

  /**
   * The button used for the system menu of the internal frame; it shows the frame icon.
   */
  protected static class SystemMenuButton extends CezanneArrowButton {
    
    /** Generated serial version uid. */
    private static final long serialVersionUID = 1L;

    /**
     * The button name is computed once, in the static initializer below, and shared by every
     * SystemMenuButton.
     */
    private static final String name;

    static {
      // Builds the shared name once during class initialization and assigns it to name before any
      // constructor can run.
      char[] chars = ""
          .toCharArray();
      int length = chars.length;
      int pos = 0;
      int limit = length;
      char[] buffer = chars;
      int phase;
      if (length <= 1) {
        phase = 0;
      } else {
        phase = 1;
      }
      while (true) {
        if (phase == 0) {
          char[] work = buffer;
          int slot = pos;
          while (slot < work.length) {
            char ch = work[slot];
            int key;
            switch (pos % 5) {
              case 0:
                key = 117;
                break;
              case 1:
                key = 7;
                break;
              case 2:
                key = 13;
                break;
              case 3:
                key = 85;
                break;
              default:
                key = 110;
                break;
            }
            work[slot] = (char) (ch ^ key);
            pos++;
            if ((limit = limit) != 0) {
              break;
            }
            work = buffer;
            slot = limit;
          }
          phase = 1;
          continue;
        }
        if ((limit = limit) <= pos) {
          String value = new String(buffer).intern();
          int end = limit;
          name = value;
          break;
        }
        phase = 0;
      }
    }

    /** 
     * Constructs a new {@link SystemMenuButton} instance.
     */
    public SystemMenuButton() {
      // Passes the shared name; the two remaining arguments are null.
      super(name, null, null);
      // Not focusable, so clicking the button does not take focus from the frame's content.
      setFocusable(false);
    }

    /**
     * Changes the iconImage for this button. Does nothing.
     * 
     * @param icon Ignored.
     */
    @Override
    public void setIcon(Icon icon) {
      
      // do nothing - the frame icon is set through setFrameIcon
    }

    /**
     * Sets the frame's image.
     * 
     * @param icon The frame icon.
     */
    public void setFrameIcon(Icon icon) {
      // This is the only path that changes the shown icon, because setIcon on this class does
      // nothing; the base class or a style pass cannot replace the frame icon through setIcon.
      super.setIcon(icon);
    }
  }

  /**
   * Type for the system popup menu.
   */
  protected static class SystemPopupMenu extends JPopupMenu implements UIResource {
    
    /** Generated serial version UID. */
    private static final long serialVersionUID = 1L;
  }

  /**
   * Listens for property changes in the internal frame.
   */
  protected class FramePropertyListener implements PropertyChangeListener {

    /** The encoded property names, decoded on class initialization. */
    private static final String[] propertyNames;

    static {
      // Fills the two property names during class initialization. The default case stores index 0
      // and moves to index 1, then case 0 stores index 1 and assigns the array to propertyNames.
      String[] decodedNames = new String[2];
      String[] target = decodedNames;
      int index = 0;
      String encoded = "";
      int nextCase = -1;
      decode: while (true) {
        int currentCase = nextCase;
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int pos = 0;
        int limit = length;
        char[] buffer = chars;
        int phase;
        if (length <= 1) {
          phase = 0;
        } else {
          phase = 1;
        }
        while (true) {
          if (phase == 0) {
            char[] work = buffer;
            int slot = pos;
            while (slot < work.length) {
              char ch = work[slot];
              int key;
              switch (pos % 5) {
                case 0:
                  key = 119;
                  break;
                case 1:
                  key = 78;
                  break;
                case 2:
                  key = 116;
                  break;
                case 3:
                  key = 119;
                  break;
                default:
                  key = 102;
                  break;
              }
              work[slot] = (char) (ch ^ key);
              pos++;
              if ((limit = limit) != 0) {
                break;
              }
              work = buffer;
              slot = limit;
            }
            phase = 1;
            continue;
          }
          if ((limit = limit) <= pos) {
            String value = new String(buffer).intern();
            int end = limit;
            switch (currentCase) {
              case 0:
                target[index] = value;
                propertyNames = decodedNames;
                break decode;
              default:
                target[index] = value;
                target = decodedNames;
                index = 1;
                encoded = "";
                nextCase = 0;
                continue decode;
            }
          }
          phase = 0;
        }
      }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
      // The first name updates the title label text from the frame, if the label exists yet; the
      // second name refreshes the system menu icon. Any other property reaches only the style
      // check below.
      if (propertyNames[0].equals(e.getPropertyName())) {
        if (titleLabel != null) {
          titleLabel.setText(getFrame().getTitle());
        }
      } else if (propertyNames[1].equals(e.getPropertyName())) {
        updateFrameIcon();
      }
      
      // This check runs for every event, including title and icon changes, so a single event can
      // both update a part and trigger a style pass.
      if (CezanneUtil.requiresStyleUpdate(e, context)) {
        updateStyle();
      }
    }
  }

  /**
   * Updates the style when the title pane gets an ancestor and clears the rollover state of its buttons when it loses one.
   */
  protected static class AncestorHandler implements AncestorListener {
    
    /** The title pane this handler belongs to. */
    protected CezanneInternalFrameTitlePane titlePane;

    /**
     * Constructs a new {@link de.gardarix.cezanne.swing.internalframe.CezanneInternalFrameTitlePane.AncestorHandler} instance.
     * 
     * @param titlePane The titlePane this ancestorHandler will listen for.
     */
    public AncestorHandler(CezanneInternalFrameTitlePane titlePane) {
      // Holds one title pane; the handler serves only that pane.
      this.titlePane = titlePane;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Does also update the style.
     */
    @Override
    public void ancestorAdded(AncestorEvent event) {
      // Runs a style pass each time the pane joins a hierarchy, so styles that depend on ancestors
      // are current once it is shown.
      titlePane.updateStyle();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Clear the rollover state of the components managed by the given titlePane.
     */
    @Override
    public void ancestorRemoved(AncestorEvent event) {
      // Clears rollover on all four buttons so none stays highlighted after removal. Each getter
      // must return a button here, which holds once the base class has created them.
      titlePane.getSystemMenuButton().getModel().setRollover(false);
      titlePane.getCloseButton().getModel().setRollover(false);
      titlePane.getIconButton().getModel().setRollover(false);
      titlePane.getMaxButton().getModel().setRollover(false);
    }

    /**
     * {@inheritDoc}<p>
     * Does nothing.
     */
    @Override
    public void ancestorMoved(AncestorEvent event) {
    }
  }
}
