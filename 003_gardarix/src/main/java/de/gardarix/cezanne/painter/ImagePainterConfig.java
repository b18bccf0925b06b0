/*
 * Holds the settings for painting an image. These are the image, insets on the source and the
 * destination, a destination margin, one scaling mode per axis, a center flag, split positions per
 * axis and optional offsets. The deprecated placement setter turns one placement value into a
 * horizontal and vertical mode pair. Cloning gives the copy its own insets and split arrays but
 * shares the image.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Insets;

@PrivateAPI
@CodeGroup("cezanne-core")
public class ImagePainterConfig extends PainterConfig
{
	private static final long serialVersionUID = 1L;

	
	protected CezanneImage image;
	protected Insets sourceInsets;
	protected Insets destinationInsets;
	protected Insets destinationMargin;
	/**
	 * Both axes start as ANY until a setter or a placement changes them.
	 */
	protected ImageScaling horizontalMode = ImageScaling.ANY;
	protected ImageScaling verticalMode = ImageScaling.ANY;
	
	/**
	 * Boxed, so it can be null as well as true or false.
	 */
	protected Boolean paintCenter;
	/**
	 * The getters return the stored arrays themselves, so changing an array in place changes this
	 * config.
	 */
	protected int[] horizontalSplits;
	protected int[] verticalSplits;

	@PrivateAPI
	public ImagePainterConfig()
	{
	}
	
	public CezanneImage getCezanneImage()
	{
		return image;
	}
	
	@PrivateAPI
	public void setCezanneImage(CezanneImage cezanneImage)
	{
		this.image = cezanneImage;
	}
	
	public Insets getDestinationInsets()
	{
		return destinationInsets;
	}
	
	@PrivateAPI
	public void setDestinationInsets(Insets dstInsets)
	{
		this.destinationInsets = dstInsets;
	}

	public Insets getDestinationMargin()
	{
		return destinationMargin;
	}
	
	@PrivateAPI
	public void setDestinationMargin(Insets dstMargin)
	{
		this.destinationMargin = dstMargin;
	}

	public Boolean getPaintCenter()
	{
		return paintCenter;
	}
	
	@PrivateAPI
	public void setPaintCenter(Boolean paintCenter)
	{
		this.paintCenter = paintCenter;
	}
	
	public Insets getSourceInsets()
	{
		return sourceInsets;
	}
	
	@PrivateAPI
	public void setSourceInsets(Insets srcInsets)
	{
		this.sourceInsets = srcInsets;
	}
	
	public ImageScaling getHorizontalMode()
	{
		return horizontalMode;
	}
	
	public void setHorizontalMode(ImageScaling mode)
	{
		this.horizontalMode = mode;
	}

	public ImageScaling getVerticalMode()
	{
		return verticalMode;
	}

	public void setVerticalMode(ImageScaling mode)
	{
		this.verticalMode = mode;
	}

	@Deprecated
	public void setPlacement(ImagePlacement placement)
	{
		// Index 0 is the horizontal mode and index 1 is the vertical mode.
		ImageScaling[] modes = toModes(placement);
		setHorizontalMode(modes[0]);
		setVerticalMode(modes[1]);
	}
	
	@Deprecated
	protected ImageScaling[] toModes(ImagePlacement placement)
	{
		// A switch on a null placement throws NullPointerException.
		switch (placement)
		{
			// NONE and TILE_BOTH both tile on both axes, just as BOTH and STRETCH_BOTH both
			// stretch on both axes.
			case NONE:
				return new ImageScaling[] { ImageScaling.TILE, ImageScaling.TILE };
			case HORIZONTALLY:
				return new ImageScaling[] { ImageScaling.STRETCH, ImageScaling.TILE };
			case VERTICALLY:
				return new ImageScaling[] { ImageScaling.TILE, ImageScaling.STRETCH };
			case BOTH:
				return new ImageScaling[] { ImageScaling.STRETCH, ImageScaling.STRETCH };
			case CENTER:
				return new ImageScaling[] { ImageScaling.CENTER, ImageScaling.CENTER };
			// North means centered horizontally and at the leading edge vertically; the other
			// compass values follow the same scheme.
			case NORTH:
				return new ImageScaling[] { ImageScaling.CENTER, ImageScaling.LEADING };
			case SOUTH:
				return new ImageScaling[] { ImageScaling.CENTER, ImageScaling.TRAILING };
			case WEST:
				return new ImageScaling[] { ImageScaling.LEADING, ImageScaling.CENTER };
			case EAST:
				return new ImageScaling[] { ImageScaling.TRAILING, ImageScaling.CENTER };
			case NORTH_WEST:
				return new ImageScaling[] { ImageScaling.LEADING, ImageScaling.LEADING };
			case NORTH_EAST:
				return new ImageScaling[] { ImageScaling.TRAILING, ImageScaling.LEADING };
			case SOUTH_WEST:
				return new ImageScaling[] { ImageScaling.LEADING, ImageScaling.TRAILING };
			case SOUTH_EAST:
				return new ImageScaling[] { ImageScaling.TRAILING, ImageScaling.TRAILING };
			case WALLPAPER:
				return new ImageScaling[] { ImageScaling.WALLPAPER, ImageScaling.WALLPAPER };
			case STRETCH_BOTH:
				return new ImageScaling[] { ImageScaling.STRETCH, ImageScaling.STRETCH };
			case TILE_BOTH:
				return new ImageScaling[] { ImageScaling.TILE, ImageScaling.TILE };
			case STRETCH_HORIZONTALLY:
				// Single-axis values leave the other axis as ANY. For example,
				// STRETCH_HORIZONTALLY gives the pair STRETCH, ANY.
				return new ImageScaling[] { ImageScaling.STRETCH, ImageScaling.ANY };
			case STRETCH_HORIZONTALLY_TILE_VERTICALLY:
				return new ImageScaling[] { ImageScaling.STRETCH, ImageScaling.TILE };
			case STRETCH_VERTICALLY:
				return new ImageScaling[] { ImageScaling.ANY, ImageScaling.STRETCH };
			case TILE_HORIZONTALLY:
				return new ImageScaling[] { ImageScaling.TILE, ImageScaling.ANY };
			case TILE_HORIZONTALLY_STRETCH_VERTICALLY:
				return new ImageScaling[] { ImageScaling.TILE, ImageScaling.STRETCH };
			case TILE_VERTICALLY:
				return new ImageScaling[] { ImageScaling.ANY, ImageScaling.TILE };
			// Any placement not listed leaves both axes as ANY.
			default:
				return new ImageScaling[] { ImageScaling.ANY, ImageScaling.ANY };
		}
	}
	
	public int[] getHorizontalSplits()
	{
		return horizontalSplits;
	}
	
	public void setHorizontalSplits(int[] splits)
	{
		this.horizontalSplits = splits;
	}

	public int[] getVerticalSplits()
	{
		return verticalSplits;
	}
	
	public void setVerticalSplits(int[] splits)
	{
		this.verticalSplits = splits;
	}

	@Override
	public ImagePainterConfig clone()
	{
		// The Insets and arrays are copied so the clone and the original can be edited separately.
		// The image reference and the offsets are shared; the offsets need no copy because Integer
		// is immutable.
		ImagePainterConfig result = (ImagePainterConfig)super.clone();
		result.sourceInsets = sourceInsets == null ? null : (Insets)sourceInsets.clone();
		result.destinationInsets = destinationInsets == null ? null : (Insets)destinationInsets.clone();
		result.destinationMargin = destinationMargin == null ? null : (Insets)destinationMargin.clone();
		result.horizontalSplits = horizontalSplits == null ? null : horizontalSplits.clone();
		result.verticalSplits = verticalSplits == null ? null : verticalSplits.clone();
		return result;
	}

	/**
	 * Null means no offset is set for that axis.
	 */
	protected Integer horizontalOffset;
	protected Integer verticalOffset;

	public Integer getHorizontalOffset()
	{
		return horizontalOffset;
	}

	@PrivateAPI
	public void setHorizontalOffset(Integer offset)
	{
		this.horizontalOffset = offset;
	}

	public Integer getVerticalOffset()
	{
		return verticalOffset;
	}

	@PrivateAPI
	public void setVerticalOffset(Integer offset)
	{
		this.verticalOffset = offset;
	}
}
