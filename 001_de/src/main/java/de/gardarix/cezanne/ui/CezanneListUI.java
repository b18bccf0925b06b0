package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.swing.list.CezanneListCellRenderer;
import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesList;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicListUI;

/**
 * UI-delegate for the ComponentUI-interface.
 *
 */
@UiMarker
public class CezanneListUI
  extends BasicListUI
  implements ComponentView<JList>, CezannePropertiesList, PropertyChangeListener
{

  /** As usual contains all implementation data for the CompoentUI-interface which is provided by this class. */
  protected ComponentStyle2<JList> delegate;

  /**
   * Creates a new instance of {@code CezanneListUI}.
   * 
   * @param component
   *          The component for this new UI-delegate will be created.
   */
  @UiMarker
  public static ComponentUI createUI(final JComponent component)
  {
    return new CezanneListUI();
  }

  /**
   * @see javax.swing.plaf.basic.BasicListUI#installUI(JComponent)
   */
  @Override
  public void installUI(final JComponent component)
  {
    delegate = CezanneUtils.bind((JList) component);
    super.installUI(component);
  }

  /**
   * @see javax.swing.plaf.basic.BasicListUI#uninstallUI(JComponent)
   */
  @Override
  public void uninstallUI(final JComponent component)
  {
    super.uninstallUI(component);
    delegate.dispose();
    delegate = null;
  }

  /**
   * @see javax.swing.plaf.basic.BasicListUI#installDefaults()
   */
  @Override
  protected void installDefaults()
  {
    if (rendererPane != null)
    {
      list.remove(rendererPane);
    }
    rendererPane = new CezanneCellRendererPane(this);
    list.add(rendererPane);
    updateCompact();
    delegate.setComponentHost(this);
    if ((list.getCellRenderer() == null) || (list.getCellRenderer() instanceof UIResource))
    {
      list.setCellRenderer(createCellRenderer());
    }
  }

  /**
   * @see javax.swing.plaf.basic.BasicListUI#uninstallDefaults()
   */
  @Override
  protected void uninstallDefaults()
  {
    super.uninstallDefaults();
    copyScheme().release();
  }

  /**
   * @see javax.swing.plaf.basic.BasicListUI#installListeners()
   */
  @Override
  protected void installListeners()
  {
    super.installListeners();
    getComponent2().addPropertyChangeListener(this);
  }

  /**
   * @see javax.swing.plaf.basic.BasicListUI#uninstallListeners()
   */
  @Override
  protected void uninstallListeners()
  {
    getComponent2().removePropertyChangeListener(this);
    super.uninstallListeners();
  }

  /**
   * Reevaluates the active properties of this ComponentUI-delegate.
   */
  @Override
  public void setActive(final ComponentStyle2<JList> scheme, final boolean reset)
  {
    cellPainter = CELL_PAINTER.get(scheme);
    scheme.reset();
    centered = CENTERED.get(scheme);
    final Integer height = FIXED_CELL_HEIGHT.get(scheme);
    if (height != null)
    {
      list.setFixedCellHeight(height);
    }
    if (!reset)
    {
      uninstallKeyboardActions();
      installKeyboardActions();
    }
  }

  /**
   * Answers the UI-delegates component.
   */
  @Override
  public JList getComponent2()
  {
    return delegate.getComponent();
  }

  @Override
  public ComponentStyle2<JList> copyScheme()
  {
    return delegate.forComponent(this);
  }

  @Override
  public int getFlags()
  {
    return ComponentStateCache.getState(getComponent2());
  }

  @Override
  public Orientation getBorder2()
  {
    return null;
  }

  /**
   * @see javax.swing.plaf.basic.BasicListUI#update(Graphics, JComponent)
   */
  @Override
  public void update(final Graphics graphics, final JComponent component)
  {
    copyScheme().paint(this, graphics, true);
  }

  /**
   * @see javax.swing.plaf.basic.BasicListUI#paint(Graphics, JComponent)
   */
  @Override
  public void paint(final Graphics graphics, final JComponent component)
  {
    copyScheme().paint(this, graphics, false);
  }

  /**
   * Calls {@link BasicListUI#paint(Graphics, JComponent)}.
   */
  @Override
  public void paint2(final ComponentStyle2<JList> painter, final Graphics graphics)
  {
    painter.reset();
    super.paint(graphics, painter.getComponent());
  }

  /**
   * Callback.
   */
  @Override
  public void propertyChange(final PropertyChangeEvent event)
  {
    if (compactKey.equals(event.getPropertyName()))
    {
      updateCompact();
    }
    if (CezanneUtils.isRelevantChange(event))
    {
      delegate.setComponentHost(this);
    }
  }

  /**
   * Reads the client-property compacted and updates the corresponding field variable.
   */
  protected void updateCompact()
  {
    compact = (Boolean.TRUE.equals(getComponent2().getClientProperty(compactKey)));
  }

  /** If this shortens the view of each cell. */
  protected boolean compact;

  /** Passed to the cell renderer created by {@link #createCellRenderer()}. */
  protected boolean centered;

  /** Prepares each renderer component before it is painted. */
  protected CellPainter cellPainter;

  /**
   * @see javax.swing.plaf.basic.BasicListUI#paintCell(Graphics, int, Rectangle, ListCellRenderer, ListModel,
   *      ListSelectionModel, int)
   */
  @Override
  protected void paintCell(final Graphics graphics, final int row, final Rectangle cellBounds, final ListCellRenderer cellRenderer,
    final ListModel dataModel, final ListSelectionModel selModel, final int leadIndex)
  {
    final Object value = dataModel.getElementAt(row);
    final boolean hasFocus = ((list.hasFocus()) && (row == leadIndex));
    final boolean isSelected = selModel.isSelectedIndex(row);
    final Component renderedComp = cellRenderer.getListCellRendererComponent(list, value, row, isSelected, hasFocus);
    if (renderedComp.getParent() != rendererPane)
    {
      rendererPane.add(renderedComp);
    }
    int x = cellBounds.x;
    final int y = cellBounds.y;
    int w = cellBounds.width;
    final int h = cellBounds.height;
    if (compact)
    {
      final int compactWidth = renderedComp.getPreferredSize().width + 4;
      final int minWidth = Math.min(w, compactWidth);
      if (!getComponent2().getComponentOrientation().isLeftToRight())
      {
        x += w - minWidth;
      }
      w = minWidth;
    }
    cellPainter.apply(this, renderedComp, row);
    rendererPane.paintComponent(graphics, renderedComp, list, x, y, w, h, true);
  }

  /**
   * Answers {@code true}, if this index is the list-selections lead selection index and the focus lies in this list.
   */
  public boolean isLeadIndex(final int index)
  {
    final JList list = getComponent2();
    if (!list.isFocusOwner())
    {
      return false;
    }

    int i = list.getLeadSelectionIndex();
    if (i >= list.getModel().getSize())
    {
      i = -1;
    }
    return i == index;
  }

  /**
   * Returns the cellPainter.
   * 
   * @return the cellPainter.
   */
  public CellPainter getCellPainter()
  {
    return cellPainter;
  }

  /** Constant {@code String}, indicating if the component should be thought of compact. */
  private static final String compactKey = decode("");

  /**
   * Restores a constant string that is stored in encoded form.
   */
  private static String decode(final String encoded)
  {
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      final int key;
      switch (i % 5)
      {
        case 0:
          key = 26;
          break;
        case 1:
          key = 85;
          break;
        case 2:
          key = 23;
          break;
        case 3:
          key = 43;
          break;
        default:
          key = 40;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * creates a new cell renderer depending on selected stylesheet.
   */
  protected ListCellRenderer createCellRenderer()
  {
    if (CUSTOM_RENDERER.get(copyScheme()))
    {
      return new CezanneListCellRenderer(centered);
    }
    else
    {
      return new DefaultListCellRenderer();
    }
  }
}
