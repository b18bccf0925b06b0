/*
 * Supplies a color for a component style: either a fixed color set through setFixedColor, or a
 * color computed by a subclass and then passed through ColorUtils.adjustColor with the stored hue,
 * saturation and brightness. The same color is also exposed as a generic value, where getValue
 * looks it up with a null style and setValue replaces the fixed color. Copies made by clone and
 * copyScheme are shallow and share the parent role with the original.
 */
package de.gardarix.cezanne;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

import de.gardarix.cezanne.util.CloneFailure;

/**
 * Abstract implementation of the {@link ColorScheme} interface.
 */
public abstract class ColorSource2 implements ColorScheme, ValueHolder3 {

	private static final long serialVersionUID= 1L;

	protected ColorRole parent;

	protected Color fixedColor;

	protected float hue, saturation, brightness;


	public ColorSource2(final ColorRole parent) {
		this.parent= parent;
		// These defaults of hue 0 and saturation and brightness 1 are what adjust hands to
		// ColorUtils.adjustColor until a setter changes them.
		hue= 0.0f;
		saturation= 1.0f;
		brightness= 1.0f;
	}


	/** {@inheritDoc} */
	@Override
	public ColorRole getStyle2() {
		return parent;
	}


	/** {@inheritDoc} */
	@Override
	public void setStyle(final ColorRole parent) {
		this.parent= parent;
	}


	/** {@inheritDoc} */
	@Override
	public void setHue(final float hue) {
		this.hue= hue;
	}


	/** {@inheritDoc} */
	@Override
	public void setBrightness(final float brightness) {
		this.brightness= brightness;
	}


	/** {@inheritDoc} */
	@Override
	public void setSaturation(final float saturation) {
		this.saturation= saturation;
	}


	/** {@inheritDoc} */
	@Override
	public Color colorFor(final ComponentStyle2<?> style) {
		// A fixed color takes precedence over the computed one and is returned without the hue,
		// saturation and brightness adjustment.
		if (fixedColor != null) {
			return fixedColor;
		}
		return adjust(computeColor(style));
	}


	protected abstract Color computeColor(final ComponentStyle2<?> style);


	protected Color adjust(final Color color) {
		return ColorUtils.adjustColor(color, hue, saturation, brightness);
	}


	public void setFixedColor(final Color fixedColor) {
		if (fixedColor == null) {
			this.fixedColor= null;
			return;
		}

		// A UIResource color is copied as a ColorUIResource again so the copy keeps that marker;
		// any other color is rebuilt from its ARGB value with alpha kept.
		if (fixedColor instanceof ColorUIResource) {
			this.fixedColor= new ColorUIResource(fixedColor);
			return;
		}

		this.fixedColor= new Color(fixedColor.getRGB(), true);
	}


	/** {@inheritDoc} */
	@Override
	public ColorSource2 clone() {
		try {
			return (ColorSource2) super.clone();
		}
		catch (final CloneNotSupportedException e) {
			throw new CloneFailure(this, e);
		}
	}


	/** {@inheritDoc} */
	@Override
	public Object getValue() {
		// The lookup passes a null style, so computeColor receives null here whenever no fixed
		// color is set.
		return colorFor((ComponentStyle2) null);
	}


	/** {@inheritDoc} */
	@Override
	public void setValue(final Object value) {
		// Values that are neither null nor a Color are ignored, and null clears the fixed color.
		if (value == null || value instanceof Color) {
			setFixedColor((Color) value);
		}
	}


	/** {@inheritDoc} */
	@Override
	public ColorScheme copyScheme() {
		return clone();
	}

}
