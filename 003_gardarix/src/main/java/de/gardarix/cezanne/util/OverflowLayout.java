package de.gardarix.cezanne.util;

import de.gardarix.cezanne.CezanneBoxLayout;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SizeRequirements;

/**
 * A base class for layouts that move items which do not fit into
 * the available space to an overflow handle. The layout itself is
 * delegated to a {@link CezanneBoxLayout}.
 * 
 */
@CodeGroup("cezanne-core")
public abstract class OverflowLayout extends DelegatingLayoutManager {

  private static final long serialVersionUID = 1L;
  
  protected static Map<Class<?>, List<OverflowItemHandler>> overflowHandlers;
  protected boolean horizontal;
  protected CezanneContext<?> context;
  protected OverflowHandle handle;
  
  /**
   * Creates a new {@link OverflowLayout}.
   * @param context The widget context for the overflow.
   */
  public OverflowLayout(CezanneContext<?> context) {
    super(null);
    this.delegate = new OverflowBox(context.getComponent(), BoxLayout.X_AXIS);
    this.horizontal = true;
    this.context = context;
  }
  
  /**
   * Releases the handle used by this layout manager.
   */
  public void releaseHandle() {
    if (handle != null) {
      handle.destroy();
      handle = null;
    }
  }
  
  protected boolean isOverflowItem(Component comp) {
    return comp instanceof OverflowItem;
  }
  
  protected abstract OverflowHandle createHandle();
  
  protected OverflowItemHandler findHandler(Component comp, List<OverflowItemHandler> handlers) {
    for (OverflowItemHandler handler : handlers) {
      if (handler.accepts(comp)) {
        return handler;
      }
    }
    return null;
  }

  protected List<OverflowItemHandler> getHandlers() {
    // class-wide instead of instance-wide
    synchronized (OverflowLayout.class) {
      if (overflowHandlers == null) {
        overflowHandlers = new HashMap<Class<?>, List<OverflowItemHandler>>();
      }
      Class<?> clazz = this.getClass();
      List<OverflowItemHandler> result = overflowHandlers.get(clazz);
      if (result == null) {
        result = createHandlers();
        overflowHandlers.put(clazz, result);
      }
      return result;
    }
  }
  
  protected abstract List<OverflowItemHandler> createHandlers();
  
  protected Dimension preferredItemSize(Component comp) {
    return (comp instanceof JMenuItem || comp instanceof JMenuBar)
        ? comp.getPreferredSize()
        : null;
  }

  protected void rebuildOverflow() {
    if (handle != null) {
      handle.reattach();
    }
    
    Container parent = context.getComponent();
    Component[] comps = parent.getComponents();

    for (int ii = comps.length - 1; ii >= 0; --ii) {
      Component comp = comps[ii];
      if (isOverflowItem(comp)) {
        if (handle == null || handle.getComponent() != comp) {
          parent.remove(comp);
        }
      }
    }
    
    if (handle == null) {
      handle = createHandle();
    }
    
    handle.applyItems();
    handle.reorder();
  }
  
  protected boolean shrinkToFit(SizeRequirements[] xRequests,
      SizeRequirements[] yRequests, Dimension size) {
    Container parent = context.getComponent();
    Component[] comps = parent.getComponents();

    List<OverflowItemHandler> handlers = getHandlers();
    
    int total = 0;
    for (int ii = 0; ii < comps.length; ++ii) {
      Component comp = comps[ii];
      if (!isOverflowItem(comp)) {
        total += horizontal ? xRequests[ii].minimum : yRequests[ii].minimum;
      }
    }

    CezanneJavaUtil.subtractInsets(size, parent.getInsets());
    int target = horizontal ? size.width : size.height;
    
    if (target > 0 && total > target) {
      int handleIndex = parent.getComponentZOrder(handle.getComponent());
      OverflowItemHandler[] contents = new OverflowItemHandler[handleIndex];
      for (int ii = 0; ii < handleIndex; ++ii) {
        contents[ii] = findHandler(comps[ii], handlers);
      }      
      
      Dimension hSize = handle.getComponent().getPreferredSize();
      int maxTotal = target - (horizontal ? hSize.width : hSize.height);
      
      int ii;
      for (ii = handleIndex - 1; ii >= 0; --ii) {
        if (total > maxTotal) {
          if (contents[ii] != null) {
            total -= horizontal ? xRequests[ii].minimum : yRequests[ii].minimum;
          }
          continue;
        }
        break;
      }
      ii += 1;
      
      for (int jj = ii; jj < handleIndex; ++jj) {
        if (contents[jj] != null) {
          handle.addItem(comps[jj], contents[jj]);
        }
      }

      return true;
    }
    
    return false;
  }
  
  protected void resetRequirements(SizeRequirements[] xRequests,
      SizeRequirements[] yRequests, Dimension size) {

    Container parent = context.getComponent();
    int handleIndex = parent.getComponentZOrder(handle.getComponent());

    if (handle.isEmpty()) {
      xRequests[handleIndex].minimum = 0;
      xRequests[handleIndex].preferred = 0;
      xRequests[handleIndex].maximum = 0;
      yRequests[handleIndex].minimum = 0;
      yRequests[handleIndex].preferred = 0;
      yRequests[handleIndex].maximum = 0;
    }

    for (int ii = 0; ii < handleIndex; ++ii) {
      xRequests[ii].minimum = 0;
      yRequests[ii].minimum = 0;
    }    
    
  }

  /**
   * A customized box layout for use with overflow.
   */
  protected class OverflowBox extends CezanneBoxLayout {

    private static final long serialVersionUID = 1L;

    public OverflowBox(Container container, int axis) {
      super(container, axis);
    }
    
    @Override
    protected Dimension minimumSizeOf(Component comp) {
      Dimension result = preferredItemSize(comp);
      return result != null ? result : super.minimumSizeOf(comp);
    }
    
    @Override
    protected void computeRequirements() {
      rebuildOverflow();
      super.computeRequirements();
      if (shrinkToFit(xRequests, yRequests, getContainerSize())) {
        super.computeRequirements();
      }
    }
    
    @Override
    protected void aggregateRequirements() {
      resetRequirements(xRequests, yRequests, getContainerSize());
      super.aggregateRequirements();
    }

  }

  /**
   * Marks a component as an overflow item as part of this layout.
   */
  protected interface OverflowItem {
    // empty
  }

  /**
   * Management class for overflow handles.
   */
  protected interface OverflowHandle {

    /**
     * Returns the component currently responsible for holding
     * overflow items.
     */
    public Component getComponent();

    /**
     * Re-attaches the overflow handler to the parent.
     */
    public void reattach();

    /**
     * Returns whether the handle has any items attached.
     */
    public boolean isEmpty();
    
    /**
     * Adds a new component to the handle.
     */
    public void addItem(Component component, OverflowItemHandler handler);

    /**
     * Reorders all overflow items to their correct place.
     */
    public void applyItems();

    /**
     * Reorders the overflow handle within its parent's z-index.
     */
    public void reorder();

    /**
     * Destroys the handle and clears its overflow items.
     */
    public void destroy();

  }
  
  /**
   * A handler for overflow items.
   */
  protected interface OverflowItemHandler {
    
    /**
     * Returns whether this handler accepts the given component
     * for overflow processing.
     */
    public boolean accepts(Component comp);
    
    /**
     * Clones the overflow item handler using the passed
     * component and a specific popup menu.
     */
    public OverflowItemHandler createHandler(Component comp, JPopupMenu popup);
    
    /**
     * Removes the overflow item from a parent.
     */
    public void removeFrom(JComponent parent);
    
    /**
     * Inserts the overflow item at the specified index.
     */
    public void insertAt(JComponent parent, int index);
    
  }
  
  /**
   * A base overflow item handler holding a component.
   */
  protected static abstract class ComponentHolder<T extends Component> 
    implements OverflowItemHandler {
    
    protected T component;
    
    public ComponentHolder() {
    }
    
    public ComponentHolder(T component) {
      this.component = component;
    }
    
  }
  
  /**
   * A base handle for overflow items.
   */
  protected static abstract class AbstractOverflowHandle implements OverflowHandle {

    protected JComponent host;
    protected JComponent overflowButton;
    protected List<OverflowItemHandler> items;
    
    /**
     * Creates a default overflow handle for the given container.
     */
    public AbstractOverflowHandle(JComponent container) {
      this.host = container;
      this.items = new ArrayList<OverflowItemHandler>();
      overflowButton = createButton();
      attachButton();
    }
    
    /**
     * Creates the overflow button.
     * 
     * @return A new OverflowButton for use in a Swing menu.
     */
    protected abstract JComponent createButton();
    
    /**
     * Creates the popup menu for overflow dialogs.
     * 
     * @return The popup menu for the button.
     */
    protected abstract JPopupMenu createPopup();
    
    /**
     * Attaches the overflow button to the host.
     */
    protected void attachButton() {
      host.add(overflowButton);
    }
    
    public Component getComponent() {
      return overflowButton;
    }
    
    public void reattach() {
      if (getComponent().getParent() != host) {
        for (OverflowItemHandler handler : items) {
          handler.removeFrom(host);
        }
        items.clear();
        attachButton();
      }
    }
    
    /**
     * Returns the index of the last stretching filler within
     * the host object. Used to re-index the overflow items if 
     * needed.
     * 
     * @return The index of the last filler, or the last index
     *         if there is none.
     */
    public int lastVisibleIndex() {
      Component[] comps = host.getComponents();
      int ii = comps.length - 1;
      while (ii >= 0 && !isFiller(comps[ii])) {
        ii -= 1;
      }
      if (ii == -1) ii = comps.length - 1;
      return ii;
    }
    
    
    public boolean isEmpty() {
      return createPopup().getComponentCount() == 0;
    }
    
    public void addItem(Component comp, OverflowItemHandler handler) {
      items.add(handler.createHandler(comp, createPopup()));
    }
    
    public void applyItems() {
      for (OverflowItemHandler handler : items) {
        handler.insertAt(host, lastVisibleIndex());
      }
      items.clear();
    }
    
    protected boolean isFiller(Component comp) {
      if (comp instanceof Box.Filler) {
        Dimension max = comp.getMaximumSize();
        return max.width == Short.MAX_VALUE || max.height == Short.MAX_VALUE;
      }
      return false;
    }
    
    public void reorder() {
      // reorder - if not yet done
      Component handle = getComponent();
      int last = lastVisibleIndex();

      int pos = host.getComponentZOrder(handle);
      if (pos != last - 1) {
        if (pos >= 0 && pos < last) {
          host.setComponentZOrder(handle, last - 1);
        } else {
          host.setComponentZOrder(handle, last);
        }
      }
    }
    
    public void destroy() {
      reattach();
      applyItems();
      host.remove(getComponent());
      host = null;
      overflowButton = null;
      items = null;
    }

  }
  
}
