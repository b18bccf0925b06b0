/*
 * Holds the values a theme sets for one style layer. They live in lazily created maps (int flags,
 * color flags, color schemes and painters by role, named properties) and in single fields for the
 * scheme, font, point, value and opacity. Each setter creates its map on first use, so a null map
 * just means nothing was set, and the getters then return null. mergeFrom fills the gaps from
 * another setting without overriding, and clone copies the maps so that puts on a copy stay out of
 * the original.
 */
package de.gardarix.cezanne;

import java.awt.Color;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import de.gardarix.cezanne.painter.Painter;
import de.gardarix.cezanne.util.CezanneFont;
import de.gardarix.cezanne.util.Copyable;
import de.gardarix.cezanne.util.DescriptionBuilder;

/**
 * The values a theme sets for one layer of a style: flags, colors, a font
 * and a position. Values of another setting can be merged in.
 */
public abstract class Setting implements Cloneable, Serializable, ColorSource, Copyable<Setting> {

    /**
     * A fixed serialVersionUID keeps serialized settings readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Created by the first setIntFlag, and null before that.
     */
    protected Map<Object, Integer> intFlags;

    protected Map<Object, Color> colorFlags;

    /**
     * Holds the scheme last given to setColorScheme; it is also filed in colorSchemes under the
     * role that the scheme reports.
     */
    protected ColorScheme colorScheme;

    protected CezanneFont font;

    protected DoublePoint point;

    /**
     * Set by applyValue; mergeFrom takes the other setting's value only while this one is null.
     */
    protected Object value;

    public void setIntFlag(Object key, int flag) {
        if (intFlags == null) {
            intFlags = new HashMap<Object, Integer>();
        }
        intFlags.put(key, flag);
    }

    public void setColorFlag(Object key, Color color) {
        if (colorFlags == null) {
            colorFlags = new HashMap<Object, Color>();
        }
        colorFlags.put(key, color);
    }

    /**
     * The scheme is also filed under its own role from getStyle2, so getColorScheme finds it.
     * Passing null clears only the field and leaves the map entry.
     */
    public void setColorScheme(ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
        if (colorScheme != null) {
            putColorScheme(colorScheme.getStyle2(), colorScheme);
        }
    }

    public CezanneFont getFont() {
        return font;
    }

    public void setFont(CezanneFont font) {
        this.font = font;
    }

    public void setPoint(DoublePoint point) {
        this.point = point;
    }

    public void applyValue(Object value) {
        this.value = value;
    }

    /**
     * Takes over the values the other setting sets and this one does not.
     *
     * @return this setting
     */
    public Setting mergeFrom(Setting other) {
        // A null other is a no-op and returns this unchanged.
        if (other == null) {
            return this;
        }
        if (other.intFlags != null) {
            for (Map.Entry<Object, Integer> e : other.intFlags.entrySet()) {
                // A key this setting already has wins even if it is mapped to null, because the
                // test is containsKey. For example, this {a=1} merged with other {a=2, b=3} gives
                // {a=1, b=3}.
                if (intFlags == null || !intFlags.containsKey(e.getKey())) {
                    setIntFlag(e.getKey(), e.getValue());
                }
            }
        }
        if (other.colorFlags != null) {
            for (Map.Entry<Object, Color> e : other.colorFlags.entrySet()) {
                if (colorFlags == null || !colorFlags.containsKey(e.getKey())) {
                    setColorFlag(e.getKey(), e.getValue());
                }
            }
        }
        // Only the field is taken here. The other setting's scheme reaches colorSchemes through
        // the loop below if it was set with setColorScheme.
        if (colorScheme == null) {
            colorScheme = other.colorScheme;
        }
        if (other.colorSchemes != null) {
            for (Map.Entry<ColorRole, ColorScheme> e : other.colorSchemes.entrySet()) {
                if (colorSchemes == null || !colorSchemes.containsKey(e.getKey())) {
                    putColorScheme(e.getKey(), e.getValue());
                }
            }
        }
        if (other.painters != null) {
            for (Map.Entry<PainterRole, Painter> e : other.painters.entrySet()) {
                if (painters == null || !painters.containsKey(e.getKey())) {
                    setPainter(e.getKey(), e.getValue());
                }
            }
        }
        if (other.properties != null) {
            for (Map.Entry<String, Object> e : other.properties.entrySet()) {
                if (properties == null || !properties.containsKey(e.getKey())) {
                    setProperty(e.getKey(), e.getValue());
                }
            }
        }
        // Null means unspecified, so an explicit false here is kept rather than replaced.
        if (opaque == null) {
            opaque = other.opaque;
        }
        if (font == null) {
            font = other.font;
        }
        if (point == null) {
            point = other.point;
        }
        if (value == null) {
            value = other.value;
        }
        return this;
    }

    @Override
    public Setting clone() {
        try {
            // super.clone copies every field as it is. Each map is then replaced by a new HashMap,
            // while the entries and the colorScheme, font, point and value objects stay shared.
            Setting copy = (Setting) super.clone();
            if (intFlags != null) {
                copy.intFlags = new HashMap<Object, Integer>(intFlags);
            }
            if (colorFlags != null) {
                copy.colorFlags = new HashMap<Object, Color>(colorFlags);
            }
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
            // This cannot happen because Setting implements Cloneable; the checked exception
            // becomes an error.
            throw new InternalError(e);
        }
    }

    protected DescriptionBuilder describe() {
        return new DescriptionBuilder(this);
    }

    @Override
    public String toString() {
        return describe().toString();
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

    /**
     * @return the offsets of the layout (see {@link #setPoint(DoublePoint)}), or null
     */
    public DoublePoint getLayoutInfo() {
        // Returns the stored object itself, so changes to it also change this setting.
        return point;
    }
}
