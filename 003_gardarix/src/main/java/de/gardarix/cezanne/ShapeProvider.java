package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Rectangle;
import java.awt.Shape;
import java.io.Serializable;

/**
 * Create clip shapes for a <code>CezanneContext</code>.
 */
@CodeGroup("cezanne-core")
public interface ShapeProvider extends Serializable {

	/**
	 * Create a clip shape for the given <code>CezanneContext</code> and bounds.
	 * 
	 * @param context The context.
	 * @param bounds The bounds.
	 * @return The shape.
	 */
  public Shape getShape(CezanneContext<?> context, Rectangle bounds);


  /**
   * Same as {@link #getShape(CezanneContext, Rectangle)}.
   */
  default Shape computeShape(CezanneContext<?> context, Rectangle bounds) {
    return getShape(context, bounds);
  }
}
