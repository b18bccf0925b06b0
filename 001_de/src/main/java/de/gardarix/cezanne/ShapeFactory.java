/*
 * Serializable callback that builds a Shape for given bounds.
 */
package de.gardarix.cezanne;

import java.awt.Rectangle;
import java.awt.Shape;
import java.io.Serializable;

public interface ShapeFactory
    extends Serializable
{
    Shape createShape(Rectangle bounds);
}
