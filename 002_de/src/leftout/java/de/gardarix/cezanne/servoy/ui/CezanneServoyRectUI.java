/*
 * Makes the component transparent when its style is installed by clearing its opacity. The context
 * and the custom-border flag are ignored, so no border or colour is applied here.
 */
package de.gardarix.cezanne.servoy.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.DebugFlags;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

@ReflectionTarget
@CodeGroup("cezanne-servoy")
public class CezanneServoyRectUI extends DebugFlags<JComponent> implements CezanneUI<JComponent>, PropertyChangeListener {
  @Override
  public void installStyle(CezanneContext<JComponent> context, boolean allowCustomBorder) {
    getJComponent().setOpaque(false);
  }
}
