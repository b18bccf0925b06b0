/*
 * Gives a JFileChooser a look that paints through a CezanneContext and takes its icons, view
 * option, list preferred size and image filter from that context's style. installUI creates the
 * context before the base class install runs, and uninstallUI disposes it only after the base
 * uninstall, so the install and uninstall hooks can call getContext(). Property changes that
 * CezanneUtil marks as style-relevant lead to a style update through the context. The details view
 * gets a table renderer wrapper, a mouse forwarder for right-to-left tables and a one-shot
 * row-height listener. The accessory and details panels are each wrapped in a named CezannePanel2.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezannePanel2;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.image.CezanneImageFilter;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.swing.properties.CezannePropertiesFileChooser;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.ReflectiveField;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.LookAndFeel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.DefaultTableCellRenderer;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneFileChooserUI extends BaseFileChooserUI
    implements CezanneUI<JFileChooser>,
    CezannePropertiesFileChooser,
    PropertyChangeListener {

  // masked string constants, decoded on class load
  private static final String[] strings = {
      unmask("", 66, 64, 31, 46, 28),
      unmask("", 66, 64, 31, 46, 28),
      unmask("", 66, 64, 31, 46, 28),
      unmask("", 66, 64, 31, 46, 28),
      unmask("", 66, 64, 31, 46, 28),
      unmask("", 66, 64, 31, 46, 28),
      unmask("", 66, 64, 31, 46, 28),
      unmask("", 66, 64, 31, 46, 28),
      unmask("", 66, 64, 31, 46, 28),
      unmask("", 66, 64, 31, 46, 28),
      unmask("", 66, 64, 31, 46, 28)
  };

  protected static final CezanneLogger log = CezanneLogger.getLogger(CezanneFileChooserUI.class);

  protected static final SafeType safeType = new SafeType(
      strings[9], true);
  /**
   * Read in installListListener to get the JList held by the file pane's list pane.
   */
  protected static final ReflectiveField<JList<?>> listHolder = new ReflectiveField<>(safeType,
      strings[10]);
  protected static final SafeMethod.NoArgMethod<Object, Void> methodHolder = new SafeMethod.NoArgMethod<>(
      safeType, strings[8], null);

  /**
   * Set in installUI and cleared in uninstallUI. Most methods dereference it without a null check,
   * so they must only run while the UI is installed.
   */
  protected CezanneContext<JFileChooser> context;
  /**
   * Holds the platform file view, or the base class view when the platform has none.
   * createFileView fills this field, but the chooser receives a new IconFileView.
   */
  protected FileView fileView;
  protected JList<?> list;
  /**
   * Taken from the style on full style passes only. It stays null until the first one.
   */
  protected CezanneImageFilter imageFilter;

  /**
   * XORs every character with the key value at its position modulo five.
   */
  private static String unmask(final String masked, final int... key) {
    final char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      // The key is indexed by i % 5, so it needs at least five values. intern() makes equal
      // results share one instance.
      chars[i] = (char) (chars[i] ^ key[i % 5]);
    }
    return new String(chars).intern();
  }

  @ReflectionTarget
  public static ComponentUI createUI(final JComponent c) {
    try {
      // A component that is not a JFileChooser makes this cast throw. That exception, like any
      // other, is printed and null is returned instead of a UI.
      return new CezanneFileChooserUI((JFileChooser) c);
    } catch (final Exception e) {
      e.printStackTrace();
      return null;
    }
  }


  public CezanneFileChooserUI(final JFileChooser filechooser) {
    super(filechooser);

  }

  @Override
  protected FileView createFileView() {
    fileView = PlatformUtil.getPlatform().getFileView();
    if (fileView == null) {
      fileView = super.createFileView();
    }
    // The IconFileView is given this UI, whose getFileView() exposes the view chosen above.
    return new IconFileView(this);
  }

  public FileView getFileView() {
    return fileView;
  }

  @Override
  public void clearIconCache() {

  }

  @Override
  public void installUI(final JComponent c) {
    // The context is created before super.installUI, so the install hooks reached from there can
    // use getContext().
    context = CezanneUtil.createContextForComponentUI(this, (JFileChooser) c);
    super.installUI(c);
  }

  @Override
  public void uninstallUI(final JComponent c) {
    // The base uninstall runs first, because uninstallDefaults and uninstallListeners still use
    // the context. Only then is the context disposed and cleared.
    super.uninstallUI(c);
    context.dispose();
    context = null;
  }

  @Override
  protected void installDefaults(final JFileChooser fc) {
    super.installDefaults(fc);
    updateStyle();

    // installProperty leaves the property alone if the client has already set it. The opaque value
    // is read only after updateStyle has applied the style.
    LookAndFeel.installProperty(fc, strings[7], context.isOpaque());
  }

  @Override
  protected void uninstallDefaults(final JFileChooser fc) {
    // The style is removed before the base class clears its defaults.
    getContext().uninstallStyle();
    super.uninstallDefaults(fc);
  }

  @Override
  protected void installListeners(final JFileChooser fc) {
    super.installListeners(fc);
    // Listens to every property of the chooser. uninstallListeners removes it before the base
    // listeners, mirroring this order.
    getJComponent().addPropertyChangeListener(this);
  }

  @Override
  protected void uninstallListeners(final JFileChooser fc) {
    getJComponent().removePropertyChangeListener(this);
    super.uninstallListeners(fc);
  }

  @Override
  public void installStyle(final CezanneContext<JFileChooser> context, final boolean initial,
      final boolean onlyScale) {

    // The preferred size is refreshed on every style pass, including scale-only ones. Everything
    // in the block below runs only on full passes.
    updatePreferredSize();

    if (!onlyScale) {

      // The view option and image filter come from the context argument, while installIcons reads
      // the context field.
      getFilePane().setViewOption(VIEW_OPTION.get(context));

      installIcons(context.getComponent());

      imageFilter = IMAGE_FILTER.get(context);

    }
  }

  @UnclarifiedRequirement
  @Override
  public JFileChooser getJComponent() {
    return context.getComponent();
  }

  @Override
  public CezanneContext<JFileChooser> getContext() {
    return this.context;
  }

  @Override
  public int getRegionState() {
    return CezanneState.getComponentState(this);
  }

  @Override
  public CezanneDirection getRegionDirection() {
    return null;
  }

  @Override
  public void update(final Graphics g, final JComponent c) {
    // update and paint differ only in the first flag passed to the context's paint. Both refresh
    // the context first.
    getContext().refresh().paint(g, true, false);
  }

  @Override
  public void paint(final Graphics g, final JComponent c) {
    getContext().refresh().paint(g, false, false);
  }

  @Override
  public void paint(final CezanneContext<JFileChooser> context, final Graphics g) {

  }

  @Override
  public void propertyChange(final PropertyChangeEvent event) {
    // Events that CezanneUtil does not judge style-relevant are ignored here.
    if (CezanneUtil.isStyleUpdateNeeded(event, context)) {
      updateStyle();
    }
  }

  @Override
  public boolean isRollover() {
    return false;
  }

  @Override
  public boolean contains(final JComponent c, final int x, final int y) {
    // Hit testing follows the context's shape rather than the component bounds.
    return getContext().contains(x, y);
  }

  @Override
  public String getCustomStyleBindingValue() {
    return null;
  }

  @Override
  public boolean updateStyle() {
    return context.updateStyle();
  }

  public CezanneImageFilter getImageFilter() {
    return imageFilter;
  }

  /**
   * Installs the icons from the context's style.
   */
  @Override
  protected void installIcons(final JFileChooser fc) {
    // Reads the raw context from getContext() rather than using fc. Each icon field inherited from
    // the base class is overwritten with the value from the style.
    final CezanneContext context = getContext();
    directoryIcon = DIRECTORY_ICON.get(context);
    fileIcon = FILE_ICON.get(context);
    computerIcon = COMPUTER_ICON.get(context);
    hardDriveIcon = HARD_DRIVE_ICON.get(context);
    floppyDriveIcon = FLOPPY_DRIVE_ICON.get(context);
    newFolderIcon = NEW_FOLDER_ICON.get(context);
    upFolderIcon = UP_FOLDER_ICON.get(context);
    homeFolderIcon = HOME_FOLDER_ICON.get(context);
    detailsViewIcon = DETAILS_VIEW_ICON.get(context);
    listViewIcon = LIST_VIEW_ICON.get(context);

  }

  @Override
  protected ListCellRenderer<?> createListCellRenderer() {
    return new FileListCellRenderer();
  }

  @Override
  public void installComponents(final JFileChooser fc) {
    super.installComponents(fc);
    // Both calls need the list pane that super.installComponents has just built.
    installListListener();
    updatePreferredSize();
  }

  protected void installListListener() {
    // A failed reflective read, or a null list, ends up as a logged warning. Component
    // installation then carries on without the list mouse listener.
    try {
      listHolder.get(getFilePane().getListPane()).addMouseListener(new ListMouseListener(this));
    } catch (final Throwable e) {
      log.warn(this, strings[6], e);
    }
  }

  protected void updatePreferredSize() {
    // Returns early while there is no list pane. installComponents calls this again once the pane
    // exists.
    if (getFilePane().getListPane() == null) {
      return;
    }
    // The style value wins, and the base class defaultPreferredSize is the fallback.
    Dimension dim = PREFERRED_SIZE.get(getContext());
    if (dim == null) {
      dim = defaultPreferredSize;
    }
    getFilePane().getListPane().setPreferredSize(dim);
  }

  @Override
  public JPanel createAccessoryPanel() {
    final JPanel accessoryPanel = super.createAccessoryPanel();
    // The first JList found is kept in the list field, which createDetailsPanel passes to the
    // MouseEventForwarder. The field stays null if no list was found or if this method has not run
    // yet.
    list = CezanneJavaUtil.findChildOfType(accessoryPanel, JList.class);
    if (list != null) {
      // Vertical scrolling is switched off only when the list sits directly in a scroll pane's
      // viewport.
      if (list.getParent() instanceof JViewport && list.getParent().getParent() instanceof JScrollPane) {
        ((JScrollPane) list.getParent().getParent())
            .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
      }
      list.setName(strings[5]);
    }
    final CezannePanel2 panel = new CezannePanel2(strings[4], new BorderLayout());
    panel.add(accessoryPanel);
    return panel;
  }

  @Override
  protected JPanel createDetailsPanel(final JFileChooser chooser) {
    // Builds on the file pane's existing details pane instead of creating a new one.
    final JPanel panel = getFilePane().getDetailsPane();
    final JTable table = CezanneJavaUtil.findChildOfType(panel, JTable.class);
    if (table != null) {
      // The cast assumes the table's Object renderer is a DefaultTableCellRenderer. The wrapper
      // then uses it as its delegate.
      table.setDefaultRenderer(Object.class,
          new CezanneFileChooserUI.RendererWrapper(
              (DefaultTableCellRenderer) table.getDefaultRenderer(Object.class)));
      // The forwarder captures whatever mouse listeners the table has at this point.
      new MouseEventForwarder(list, table).installForwarding();
      table.setName(strings[3]);
      // Registers a one-shot listener on the property named by strings[0]. It removes itself on
      // its first event.
      table.addPropertyChangeListener(strings[0], new TableRowHeightListener(this));
    }
    final JScrollPane scrollPane = CezanneJavaUtil.findChildOfType(panel,
        JScrollPane.class);
    if (scrollPane != null) {
      scrollPane.setName(strings[1]);
    }
    final CezannePanel2 panel2 = new CezannePanel2(strings[2],
        new BorderLayout());
    panel2.add(panel);
    return panel2;
  }

  /**
   * Takes over the mouse listeners of a {@link JTable} and forwards every event to them. In a
   * right-to-left table, events in the first model column are first moved onto an edge of the cell.
   */
  protected static class MouseEventForwarder implements MouseListener {
    protected JList<?> list;
    protected JTable table;

    /**
     * Guards installForwarding, so a second call cannot capture this forwarder as one of its own
     * original listeners.
     */
    protected boolean installed;
    protected MouseListener[] originalListeners;

    public MouseEventForwarder(final JList list, final JTable table) {
      this.list = list;
      this.table = table;
    }

    public void installForwarding() {
      if (!installed) {
        installed = true;
        // Takes a snapshot of the current listeners. Any added to the table later get events
        // directly from the table and are not translated.
        originalListeners = table.getMouseListeners();
        for (final MouseListener listener : originalListeners) {
          table.removeMouseListener(listener);
        }
        table.addMouseListener(this);
      }
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
      final MouseEvent event = translateEvent(e);
      for (final MouseListener listener : originalListeners) {
        listener.mouseClicked(event);
      }
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
      final MouseEvent event = translateEvent(e);
      for (final MouseListener listener : originalListeners) {
        listener.mouseEntered(event);
      }
    }

    @Override
    public void mouseExited(final MouseEvent e) {
      final MouseEvent event = translateEvent(e);
      for (final MouseListener listener : originalListeners) {
        listener.mouseExited(event);
      }
    }

    @Override
    public void mousePressed(final MouseEvent e) {
      final MouseEvent event = translateEvent(e);
      for (final MouseListener listener : originalListeners) {
        listener.mousePressed(event);
      }
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
      final MouseEvent event = translateEvent(e);
      for (final MouseListener listener : originalListeners) {
        listener.mouseReleased(event);
      }
    }

    /**
     * Events pass through unchanged when their source is not a table, the table is left-to-right,
     * the point is outside any row, or the column is not model column 0.
     */
    protected MouseEvent translateEvent(final MouseEvent e) {
      if (!(e.getSource() instanceof JTable) || CezanneJavaUtil.isLeftToRight(table)) {
        return e;
      }
      final JTable sourceTable = (JTable) e.getSource();
      final Point point = e.getPoint();
      final int row = sourceTable.rowAtPoint(point);
      final int column = sourceTable.columnAtPoint(point);
      if (sourceTable.convertColumnIndexToModel(column) != 0 || row == -1) {
        return e;
      }
      // The preferred size of the rendered cell gives the width and height of the content area
      // measured from the cell's right edge.
      final Dimension size = sourceTable.getCellRenderer(row, column)
          .getTableCellRendererComponent(sourceTable, sourceTable.getValueAt(row,
              column), false, false, row, column).getPreferredSize();
      final Rectangle r = sourceTable.getCellRect(row, column, false);
      // For example, with r.x=100, r.width=200, content 60 by 16 and r.y=0: a click at (270,5) is
      // inside the content area (240 to 300 wide, 0 to 16 high) and moves to x=100. A click at
      // (150,5) moves to x=299.
      final boolean isIconColumn = (point.x > r.x + r.width - size.width) && (point.x < r.x + r.width) && (point.y >= r.y) && (point.y <= r.y + (size.height));
      if (isIconColumn) {
        // translatePoint changes this same event object, so the forwarded listeners see the moved
        // point.
        e.translatePoint(r.x - point.x, 0);
      } else {
        e.translatePoint((r.x + r.width - 1) - point.x, 0);
      }
      return e;
    }
  }

  /**
   * Wraps the default renderer of a {@link JTable} and replaces the default lookup background of
   * its component with the table's background.
   */
  protected static class RendererWrapper extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;
    protected DefaultTableCellRenderer delegate;
    protected Color background;
    /**
     * The background is looked up once per wrapper and cached, even when the lookup returns null.
     */
    protected boolean backgroundResolved;

    public RendererWrapper(final DefaultTableCellRenderer renderer) {
      delegate = renderer;
      // The wrapper has no text of its own and a null layout. The delegate's component becomes
      // child 0 and is placed by hand in setBounds.
      setText("");
      setLayout(null);
    }

    @Override
    public void setBounds(final int x, final int y, final int width, final int height) {
      super.setBounds(x, y, width, height);
      final JLabel label = getLabel();
      if (label == null) {
        return;
      }
      // The label is first sized to cover the whole cell from its origin.
      label.setBounds(0, 0, width, height);
      if (CezanneJavaUtil.resolveHorizontalAlignment(label.getHorizontalAlignment(), getComponentOrientation()) != SwingConstants.LEFT) {
        label.setBounds(label.getX() + width - label.getWidth(), label.getY(), label
            .getWidth(), label.getHeight());
      }
    }

    @Override
    public boolean contains(final int x, final int y) {
      final JLabel label = getLabel();
      if (label == null) {
        return super.contains(x, y);
      }
      // The point is converted into label coordinates by subtracting both the label offset and
      // this wrapper's own location.
      return label.contains(x - label.getX() - getX(), y - label.getY() - getY());
    }

    @Override
    public void setBorder(final Border border) {
      // The border goes to the label instead of the wrapper. If there is no label yet, the border
      // is dropped.
      final JLabel label = getLabel();
      if (label != null) {
        label.setBorder(border);
      }
    }

    @Override
    public Dimension getPreferredSize() {
      final JLabel label = getLabel();
      if (label == null) {
        return super.getPreferredSize();
      }
      return label.getPreferredSize();
    }

    @Override
    public Insets getInsets(final Insets insets) {
      // Returns the wrapper insets plus the label insets, both summed into the same returned
      // object.
      final Insets insets2 = super.getInsets(insets);
      final JLabel label = getLabel();
      if (label != null) {
        CezanneJavaUtil.addInsets(insets2, label.getInsets());
      }
      return insets2;
    }

    protected JLabel getLabel() {
      // Child 0 is cast to JLabel. This holds when the delegate is a DefaultTableCellRenderer,
      // because that class extends JLabel.
      return getComponentCount() > 0 ? (JLabel) getComponent(0) : null;
    }

    private static final String colorKey = unmask("", 57, 89, 23, 111, 34);

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value,
            final boolean isSelected, final boolean hasFocus, final int row, final int column) {
      final Component component = delegate
              .getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // A DefaultTableCellRenderer returns itself, so after the first call its component is
      // already a child and is not added again.
      if (component.getParent() != this) {
        add(component);
      }
      if (component.getComponentOrientation() != getComponentOrientation()) {
        component.setComponentOrientation(getComponentOrientation());
      }
      if (!backgroundResolved) {
        background = CezanneJVMInternals.get().getDefaultLookupColor(this, ui, colorKey, null);
        backgroundResolved = true;
      }
      // The check compares references, so only a component still holding exactly the looked-up
      // default gets the table's background. Any other color set by the delegate is kept.
      if (component.getBackground() == background) {
        component.setBackground(table.getBackground());
      }
      // The table sizes and paints the wrapper, not the delegate's component.
      return this;
    }
  }
}
