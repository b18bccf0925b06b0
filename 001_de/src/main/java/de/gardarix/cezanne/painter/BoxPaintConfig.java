package de.gardarix.cezanne.painter;

import java.awt.Color;
import java.awt.Insets;

/**
 * Config data for a painter that draws a box - a backgound rectangle and a border around it.
 */
public class BoxPaintConfig extends PaintConfig {

	/** Serialization Version UID. */
	private static final long serialVersionUID = 1L;

	// ---------------------------------------------------------------------------------------------------------------------
	// instance data

	/** the border color */
	protected Color borderColor;

	/** the background color */
	protected Color backgroundColor;

	/** the inner padding */
	protected Insets padding;

	/** repeat mode for background and border */
	protected RepeatMode repeat;

	// ---------------------------------------------------------------------------------------------------------------------
	// getter & setter

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color color) {
		this.borderColor = color;
	}

	public Insets getPadding() {
		return padding;
	}

	public void setPadding(Insets padding) {
		this.padding = padding;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public RepeatMode getRepeat() {
		return repeat;
	}

	public void setRepeat(RepeatMode repeat) {
		this.repeat = repeat;
	}

}
