package de.gardarix.cezanne;

/**
 * One measured cell of a {@link HeatMapGlassPane}: its position and the measured value.
 */
public class MosaicCell {

	protected final int x;

	protected final int y;

	protected final double value;

	/**
	 * All fields are final and set only here, so a cell never changes.
	 */
	public MosaicCell(int x, int y, double value) {
		this.x = x;
		this.y = y;
		this.value = value;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public double getValue() {
		return value;
	}
}
