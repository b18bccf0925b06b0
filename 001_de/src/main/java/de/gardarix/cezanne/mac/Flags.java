package de.gardarix.cezanne.mac;

import de.gardarix.cezanne.PropertyHandler;
import de.gardarix.cezanne.util.log.AbstractLogger;

import java.awt.Component;
import java.beans.PropertyChangeEvent;

/**
 * Property handler of the Mac UI delegate: a component whose client properties
 * change is repainted. Also writes the debug messages of the Mac classes.
 */
public class Flags implements PropertyHandler {

    protected static final AbstractLogger log = AbstractLogger.getLogger(Flags.class);

    /**
     * Writes a debug message about the given source.
     */
    public static void log(Object source, String message) {
        // debug is called only when debugging is on for this source.
        if (log.isDebugEnabled(source)) {
            log.debug(source, message);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Other sources are ignored; any property change repaints the whole component.
        if (event.getSource() instanceof Component) {
            ((Component) event.getSource()).repaint();
        }
    }
}
