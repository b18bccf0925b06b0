/*
 * Routes key events to bound actions. Each instance registers itself with the current keyboard
 * focus manager when constructed, bindKey fills a KeyStroke-to-Action map, and postProcessKeyEvent
 * fires the bound action for each matching event.
 */
package unnamed;

import de.gardarix.DebugConfig;

import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Calls the action bound to a key stroke whenever a matching key event
 * is post-processed.
 */
public class KeyStrokeDispatcher
implements KeyEventPostProcessor
{

    public KeyStrokeDispatcher()
    {
        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        manager.addKeyEventPostProcessor(this);
    }

    /**
     * A second binding for an equal KeyStroke replaces the first one.
     */
    public synchronized void bindKey(KeyStroke key, Action action)
    {
        bindings.put(key, action);
    }

    /**
     * @see KeyEventPostProcessor#postProcessKeyEvent(KeyEvent)
     */
    @Override
    public synchronized boolean postProcessKeyEvent(KeyEvent ev)
    {
        int level = Platform.debugLevel;
        // getKeyStrokeForEvent tells pressed, released and typed events apart, so a binding fires
        // only for the event type that its KeyStroke names.
        KeyStroke key    = KeyStroke.getKeyStrokeForEvent(ev);
        Action action = (Action) bindings.get(key);
        if (action == null)
        {
            return false;
        }
        ActionEvent ae = new ActionEvent(ev.getSource(), 0, key.toString(), ev.getModifiers());
        action.actionPerformed(ae);
        if (level != 0)
        {
            DebugConfig.enabled++;
        }
        return true;
    }

    private Map bindings = new HashMap();

}
