package unnamed;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

/**
 * RendererCallback, supporting local storage of state per cell.
 * 
 * This class maintains per cell state, stored accessible by the
 * cell's visual representation. This caching can be used by derived
 * callbacks to store domain specific information. The requirement in
 * order to have the renderer callback applied to the correct cells is
 * that the component passed to the callback needs to be identical in
 * both phases (invocation for a cell and performing for the cell).
 * 
 */
public abstract class AbstractFilter implements RendererCallback
{
  public static int depth;

  protected EditableCellInfo current;
  protected Map cache;

  protected Map getCache()
  {
    if (cache == null) cache=new HashMap();
    return cache;
  }

  protected BindingState lookup(Component component)
  {
    return (BindingState) getCache().get(component);
  }

  protected BindingState obtain(Component component)
  {
    BindingState entry = (BindingState) getCache().get(component);
    if (entry != null) return entry;

    entry=createEntry();
    getCache().put(component,entry);
    return entry;
  }

  protected abstract BindingState createEntry();


  @Override
  public void apply(Component component)
  {
    BindingState entry = lookup(component);
    if (entry == null) return;
    
    applyTo(component,entry);
  }

  protected abstract void applyTo(Component component,BindingState entry);


  /**
   * Callback to apply the logic.
   * 
   * @param current,
   *                  the current rendering state.
   */
  @Override
  public void apply(EditableCellInfo current)
  {
    BindingState entry = obtain(current.getRenderedComponent());
    setCurrent(current);
    reset();
    applyEntry(entry);
    setCurrent(null);
  }

  protected abstract void applyEntry(BindingState entry);

  protected void reset()
  {}

  public EditableCellInfo getCurrent()
  {
    return current;
  }

  public void setCurrent(EditableCellInfo current)
  {
    this.current=current;
  }

  public static int count;
}
