package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.painter.condition.PainterCondition;
import de.gardarix.cezanne.util.CloneFailure;
import de.gardarix.cezanne.util.Copyable;

import java.io.Serializable;

/**
 * Contains config data for a {@link Painter}.
 */
public class PaintConfig implements Serializable, Copyable<PaintConfig> {
	public static boolean RENDER;


	/** Serialization Version UID. */
	private static final long serialVersionUID = 1L;

	// ---------------------------------------------------------------------------------------------------------------------
	// instance data

	/** A painter will not paint if this condition is not true. */
	protected PainterCondition condition;

	/** Global render flag. */
	public static boolean renderFlag;

	// ---------------------------------------------------------------------------------------------------------------------
	// getter & setter

	public PainterCondition getCondition() {
		return condition;
	}

	public void setCondition(PainterCondition condition) {
		this.condition = condition;
	}

	// ---------------------------------------------------------------------------------------------------------------------
	// Lifecycle

	/**
	 * Create a shallow copy of this settings.
	 */
	@Override
	public PaintConfig clone() {
		try {
			return (PaintConfig) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new CloneFailure(this, e);
		}
	}

}
