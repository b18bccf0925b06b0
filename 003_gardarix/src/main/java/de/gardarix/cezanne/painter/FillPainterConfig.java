package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Insets;

/**
 * The configuration of a fill painter: a solid fill or a gradient between two colors, the area it fills (see
 * {@link InsetsMode}) and a margin inside that area.
 */
@CodeGroup("cezanne-core")
public class FillPainterConfig extends PainterConfig {

	private static final long serialVersionUID = 1L;

	/** How the area is filled. */
	public enum GradientType {
		SOLID, HORIZONTAL_GRADIENT, VERTICAL_GRADIENT
	}

	/** Which area is filled. */
	public enum InsetsMode {
		/** The whole region. */
		REGION,
		/** The region less the insets of the style. */
		INSETS,
		/** The region less the insets of the style, without the component's margin. */
		INSETS_WITHOUT_MARGIN
	}

	protected GradientType gradientType;
	protected CezanneColor startColor;
	protected CezanneColor endColor;
	protected InsetsMode insetsMode;
	protected Insets insets;

	public GradientType getGradientType() {
		return gradientType;
	}

	public void setGradientType(GradientType gradientType) {
		this.gradientType = gradientType;
	}

	/** @return The gradient type, {@link GradientType#SOLID} if none was set. */
	public GradientType getFillMode() {
		// Unlike getGradientType, never null.
		return gradientType == null ? GradientType.SOLID : gradientType;
	}

	public CezanneColor getStartColor() {
		return startColor;
	}

	public void setStartColor(CezanneColor startColor) {
		this.startColor = startColor;
	}

	public CezanneColor getEndColor() {
		return endColor;
	}

	public void setEndColor(CezanneColor endColor) {
		this.endColor = endColor;
	}

	/** @return The start color in the given context, or <code>null</code>. */
	public Color getStartColor(CezanneContext<?> context) {
		return startColor == null ? null : startColor.getColor(context);
	}

	/** @return The end color in the given context; the start color if no end color was set. */
	public Color getEndColor(CezanneContext<?> context) {
		// Without an end color both ends are the start color, so a gradient paints like a solid
		// fill.
		return endColor == null ? getStartColor(context) : endColor.getColor(context);
	}

	public InsetsMode getInsetsMode() {
		return insetsMode;
	}

	public void setInsetsMode(InsetsMode insetsMode) {
		this.insetsMode = insetsMode;
	}

	public void setInsets(Insets insets) {
		this.insets = insets;
	}

	public Insets getInsets() {
		return insets;
	}

	/** @return The margin inside the filled area (the insets set), empty if none were set. */
	public Insets getMargin() {
		// Returns the stored insets object itself, so changes to it change this configuration;
		// when none are set, a new zero Insets comes with each call.
		return insets == null ? new Insets(0, 0, 0, 0) : insets;
	}

	@Override
	public FillPainterConfig clone() {
		FillPainterConfig copy = (FillPainterConfig) super.clone();
		if (insets != null) {
			// Insets is mutable, so the copy gets its own.
			copy.insets = (Insets) insets.clone();
		}
		return copy;
	}

}
