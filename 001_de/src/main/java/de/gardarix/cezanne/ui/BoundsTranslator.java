package de.gardarix.cezanne.ui;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

import de.gardarix.cezanne.ComponentView;

/**
 * Translates bounds and points given for a {@link CaretExtension}
 * into another coordinate system.
 * 
 * @param <T> the type of the source component
 * 
 * @see CaretExtension
 * 
 */
public interface BoundsTranslator<T extends JComponent> extends ComponentView<T> {

    Rectangle adjustCaretBounds(CaretExtension caret, Rectangle bounds);
    
    Point adjustCaretPoint(CaretExtension caret, Point point);
    
}
