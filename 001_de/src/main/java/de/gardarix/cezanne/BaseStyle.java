package de.gardarix.cezanne;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import de.gardarix.cezanne.painter.Painter;
import de.gardarix.cezanne.util.CezanneFont;

import de.gardarix.cezanne.util.DescriptionBuilder;

/**
 * Base of the named styles: cloning, the log id and the description of the properties.
 */
public abstract class BaseStyle implements Cloneable, Serializable, ColorSource {

	private static final long serialVersionUID = 1L;

	public abstract String getName();

	public String getLogId() {
		return getName();
	}

	@Override
	public BaseStyle clone() {
		try {
			BaseStyle copy = (BaseStyle) super.clone();
			if (colorSchemes != null) {
				copy.colorSchemes = new HashMap<ColorRole, ColorScheme>(colorSchemes);
			}
			if (painters != null) {
				copy.painters = new HashMap<PainterRole, Painter>(painters);
			}
			if (properties != null) {
				copy.properties = new HashMap<String, Object>(properties);
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	protected DescriptionBuilder toProperties() {
		return new DescriptionBuilder(this);
	}

	@Override
	public String toString() {
		return toProperties().toString();
	}

	/** the color schemes by their role */
	protected Map<ColorRole, ColorScheme> colorSchemes;

	/** the painters by their role */
	protected Map<PainterRole, Painter> painters;

	/** the named properties */
	protected Map<String, Object> properties;

	/** whether the component is opaque, or null if this does not say */
	protected Boolean opaque;

	public ColorScheme getColorScheme(ColorRole role) {
	    return colorSchemes == null ? null : colorSchemes.get(role);
	}

	public void putColorScheme(ColorRole role, ColorScheme scheme) {
	    if (colorSchemes == null) {
			colorSchemes = new HashMap<ColorRole, ColorScheme>();
	    }
	    colorSchemes.put(role, scheme);
	}

	public Painter getPainter(PainterRole role) {
	    return painters == null ? null : painters.get(role);
	}

	public void setPainter(PainterRole role, Painter painter) {
	    if (painters == null) {
			painters = new HashMap<PainterRole, Painter>();
	    }
	    painters.put(role, painter);
	}

	public Object getProperty(String name) {
	    return properties == null ? null : properties.get(name);
	}

	public void setProperty(String name, Object value) {
	    if (properties == null) {
			properties = new HashMap<String, Object>();
	    }
	    properties.put(name, value);
	}

	public Boolean getOpaque() {
	    return opaque;
	}

	public void setOpaque(Boolean opaque) {
	    this.opaque = opaque;
	}

	protected CezanneFont font;

	protected DoublePoint layoutInfo;

	public CezanneFont getFont() {
		return font;
	}

	public void setFont(CezanneFont font) {
		this.font = font;
	}

	public DoublePoint getLayoutInfo() {
		return layoutInfo;
	}

	public void setLayoutInfo(DoublePoint layoutInfo) {
		this.layoutInfo = layoutInfo;
	}
}
