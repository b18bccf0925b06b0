package unnamed;

import de.gardarix.DebugConfig;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;

/**
 * A WindowListener which passes window-closing events to an action and
 * unregisters itself from the window once the window has been closed.
 */
public class ActionWindowListener extends WindowAdapter {

    public void setAction(Action newAction)
    {
        action = newAction;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        if (action != null)
        {
            action.actionPerformed(new ActionEvent(e.getSource(), e.getID(), null));
        }
    }
    @Override
    public void windowClosed(WindowEvent e)
    {
        if (e.getWindow() != null) {
            e.getWindow().removeWindowListener(this);
        }
    }

    protected Action action;

    public static int instanceCount = 0;

}
