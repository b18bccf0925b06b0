/*
 * Forwards every RendererCallback call to an array of callbacks, passing cells in index order and
 * components in reverse index order, so for two callbacks the cell phase runs base then extension
 * and the component phase runs extension then base. When FilterFlags.flag is true at the start of
 * a call, only the first callback for cells, or the last for components, is called.
 */
package unnamed;

import java.awt.Component;

/**
 * Combines several RendererCallbacks.
 * 
 * Cells are passed to the callbacks in forward order, components in
 * reverse order.
 */
public class CompositeFilter implements RendererCallback
{
  protected RendererCallback[] filters;

  /**
   * The two-argument form puts base at index 0 and extension at index 1.
   */
  public CompositeFilter(RendererCallback base, RendererCallback extension)
  {
    this(new RendererCallback[] {
        base, extension
    });
  }

  public CompositeFilter(RendererCallback[] filters)
  {
    // The array is kept as given rather than copied, so later writes by the caller to its elements
    // change which callbacks run.
    this.filters=filters;
  }

  @Override
  public void apply(EditableCellInfo bci)
  {boolean skipCache = FilterFlags.flag;
    for (int i = 0; i < filters.length; i++)
    {
      filters[i].apply(bci);
      if (skipCache) break;
    }
  }

  @Override
  public void apply(Component component)
  {boolean skipCache = FilterFlags.flag;
    for (int i = filters.length - 1; i >= 0; i--)
    {
      filters[i].apply(component);
      if (skipCache) break;
    }
  }
}
