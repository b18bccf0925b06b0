/*
 * Matches only scroll panes whose viewport is opaque; any other component, a missing component, or
 * a scroll pane without a viewport yields false.
 */
package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

@ReflectionTarget
@CodeGroup ("cezanne-core")
public class ContextConditionViewportIsOpaque extends ContextCondition
{
    @Override
    public boolean matches (CezanneContext<?> context)
    {
        JComponent component = context.getComponent ();
        // instanceof alone would also reject null; the explicit null check just keeps that rule
        // visible.
        if (component == null || !(component instanceof JScrollPane))
        {
            return false;
        }

        JScrollPane scrollPane = (JScrollPane) component;
        JViewport viewport = scrollPane.getViewport ();
        return viewport != null ? viewport.isOpaque () : false;
    }
}
