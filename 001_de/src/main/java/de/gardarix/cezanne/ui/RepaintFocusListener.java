package de.gardarix.cezanne.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

/**
 * Repaints the source component of a {@link FocusEvent} when it
 * gains or loses focus. The source is expected to be a
 * {@link JComponent}.
 * <br><br>
 *
 * @see JComponent
 * @see FocusEvent
 * 
 */
public class RepaintFocusListener implements FocusListener {
    
    protected RepaintFocusListener() {
        super();
    }
    
    public void focusGained(FocusEvent e) {
        JComponent source = (JComponent) e.getSource();
        
        if (source != null)
            source.repaint();
    }
    
    public void focusLost(FocusEvent e) {
        JComponent source = (JComponent) e.getSource();
        
        if (source != null)
            source.repaint();
    }
    
    
}
