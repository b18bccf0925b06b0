/*
 * Tree styling service exposed as a reflection target; for a rendered cell it checks through
 * RendererSupport for a styled component and returns, and it leaves edited components unchanged.
 */
package de.gardarix.bizlaf;

import de.gardarix.cezanne.swing.CezanneTreeUI;
import de.gardarix.cezanne.swing.tree.CezanneTreeService;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Component;

@ReflectionTarget
public class DefaultTreeService extends CezanneTreeService {

  private static final long serialVersionUID = 1L;

  @Override
  public void styleRenderComponent(CezanneTreeUI treeUI, Component comp, int row) {
    if (RendererSupport.findStyledComponent(comp) == null)
      return;
  }

  @Override
  public void styleEditComponent(CezanneTreeUI treeUI, Component comp) {
  }

}
