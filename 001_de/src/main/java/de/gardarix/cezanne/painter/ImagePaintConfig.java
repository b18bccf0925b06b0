package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.image.CezanneImage;

import java.awt.Insets;

/**
 * Config data for a painter that draws an image - that scales and transforms an image so that specific parts of it are
 * wysiwyg when taken as an UI component background.
 * <p>
 * The settings define to major aspects of the rendered image:
 * <ol>
 * <li>The image scaling defined by the {@link #getPlacement()}
 * <li>The ability to render semi transparent areas by defining either the {@link #getSliceInsets()}, which tells, where in the
 * source image each part should be rendered or by specifing the {@link #setBorderInsets(Insets)}, which tells, which part of
 * the image is the border, and therefore has to be redndered with an opaque backgound and a {@link #getOpaque()} flag,
 * defining, if the center is opaque too or not
 * </ol>
 */
public class ImagePaintConfig extends PaintConfig {

	/** Serialization Version UID. */
	private static final long serialVersionUID = 1L;

	// ---------------------------------------------------------------------------------------------------------------------
	// instance data

	/** the source image */
	protected CezanneImage image;

	/** the inset used for placing the image contents along the edges. */
	protected Insets borderInsets;

	/**
	 * define how to cut the image areas. This may differ from the <code>borderInsets</code>, if the image is asymetrical. If
	 * set to null, {@link #borderInsets} are used for slicing too.
	 */
	protected Insets sliceInsets;

	/** the constant inner inset used for the component content */
	protected Insets contentInsets;

	/** mode for placing or streching the image inside the destination bounds of the component */
	protected Placement placement = Placement.ANY;

	/** the column widths for each column. Used to adapt the inner width. */
	protected int[] columnWidths;

	/** the row heights for each row. Used to adapt the inner height. */
	protected int[] rowHeights;

	/**
	 * Toggle opacity. When only the edges of the image are of interest, the opaque flag defines if the central part is
	 * filled or not (the edges separated by borderInsets are painted anyway).
	 */
	protected Boolean opaque;

	// ---------------------------------------------------------------------------------------------------------------------
	// getter & setter

	public CezanneImage getImage() {
		return image;
	}

	public void setImage(CezanneImage image) {
		this.image = image;
	}

	public Insets getSliceInsets() {
		return sliceInsets;
	}

	public void setSliceInsets(Insets sliceInsets) {
		this.sliceInsets = sliceInsets;
	}

	public Insets getContentInsets() {
		return contentInsets;
	}

	public void setContentInsets(Insets contentInsets) {
		this.contentInsets = contentInsets;
	}

	public Boolean getOpaque() {
		return opaque;
	}

	public void setOpaque(Boolean opaque) {
		this.opaque = opaque;
	}

	public Insets getBorderInsets() {
		return borderInsets;
	}

	public void setBorderInsets(Insets edgeInsets) {
		this.borderInsets = edgeInsets;
	}

	public Placement getPlacement() {
		return placement;
	}

	public void setPlacement(Placement placement) {
		this.placement = placement;
	}

	/**
	 * Flag, if the placement stretches horizontally instead of repeating.
	 * 
	 * @return true for horizontal stretching.
	 */
	public boolean isEdgeRepeating() {
		switch (placement) {
		case TILED:
		case CARDS:
		case CARDS_NW:
		case STRETCH_HORIZONTAL:
		case HORIZONTAL:
		case HORIZONTAL_NW:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Flag, if the placement stretches vertically instead of repeating.
	 * 
	 * @return true for vertical stretching.
	 */
	public boolean isCenterRepeating() {
		switch (placement) {
		case TILED:
		case CARDS:
		case STRETCH_HORIZONTAL:
		case HORIZONTAL:
		case VERTICAL:
		case VERTICAL_NW:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Return the column widths for each column. The layouter adapt the inner width, when it's centering the contents.
	 * 
	 * @return the widths
	 */
	public int[] getColumnWidths() {
		return columnWidths;
	}

	public void setColumnWidths(int[] columnWidths) {
		this.columnWidths = columnWidths;
	}

	/**
	 * Return the row heights for each row. The layouter adapt the inner height, when it's centering the contents.
	 * 
	 * @return the heights
	 */
	public int[] getRowHeights() {
		return rowHeights;
	}

	public void setRowHeights(int[] rowHeights) {
		this.rowHeights = rowHeights;
	}

	// ---------------------------------------------------------------------------------------------------------------------
	// lifecycle

	/**
	 * Create a copy of this settings; insets and arrays are copied too.
	 */
	@Override
	public ImagePaintConfig clone() {
		ImagePaintConfig clone = (ImagePaintConfig) super.clone();
		clone.borderInsets = borderInsets == null ? null : (Insets) borderInsets.clone();
		clone.sliceInsets = sliceInsets == null ? null : (Insets) sliceInsets.clone();
		clone.contentInsets = contentInsets == null ? null : (Insets) contentInsets.clone();
		clone.columnWidths = columnWidths == null ? null : columnWidths.clone();
		clone.rowHeights = rowHeights == null ? null : rowHeights.clone();
		return clone;
	}
}
