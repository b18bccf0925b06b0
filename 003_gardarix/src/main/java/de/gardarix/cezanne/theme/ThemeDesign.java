package de.gardarix.cezanne.theme;

import de.gardarix.cezanne.color.CezanneColorUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Internal class which defines the custom XML format of Cézanne theme design files.
 */
@XmlRootElement(name = "design")
@XmlAccessorType(XmlAccessType.NONE)
@CodeGroup("cezanne-core")
@XmlType(name = "ThemeDesign")
public class ThemeDesign {
    /**
     * Each element name maps to one subclass, so a design file may mix color, float-function and
     * font entries in any order; unmarshalling keeps that document order, and the loader applies
     * them in it. An element name not listed here is not bound into this list.
     */
    @XmlElements({@XmlElement(name = "color", type = ColorOverride.class), @XmlElement(name = "float-function",
        type = FloatFunctionOverride.class), @XmlElement(name = "font", type = FontOverride.class)})
    protected List<Override> overrides = new ArrayList<Override>();

    // =[ PUBLIC METHODS ]================================================================================================================================

    public List<Override> getOverrides() {
        // Returns the live list, so callers that add or remove entries change what the loader will
        // apply.
        return overrides;
    }

    // =[ STATIC INNER CLASSES ]==========================================================================================================================

    /**
     * Super-class for override objects.
     */
    @XmlAccessorType(XmlAccessType.NONE)
    public static abstract class Override {
        /**
         * Every override keys its target entry in the UI defaults table by this name.
         */
        @XmlAttribute(name = "name")
        protected String name;

        /**
         * Returns this override's asset resource name.
         * 
         * @return this override's asset resource name
         */
        public String getName() {
            return name;
        }

        /**
         * Sets this override's asset resource name.
         * 
         * @param p
         *            the new name
         */
        public void setName(String p) {
            name = p;
        }
    }

    /**
     * Override for a color asset resource.
     */
    @XmlAccessorType(XmlAccessType.NONE)
    @XmlType(name = "ThemeDesignOverrideColor")
    public static class ColorOverride extends Override {
        /**
         * Holds the encoded string; getColor and setColor convert through CezanneColorUtil on
         * every call, so the string is the only stored form.
         */
        @XmlAttribute(name = "value")
        protected String value;
        /**
         * Three-state flag: a null value leaves the UIResource decision to the loader, which looks
         * at the entry being replaced.
         */
        @XmlAttribute(name = "resource")
        protected Boolean resource;

        /**
         * Constructs an empty color override.
         */
        public ColorOverride() {
        }

        /**
         * Constructs a color override for the given asset resource with the given color value.
         * 
         * @param p
         *            the name of the asset resource
         * @param color
         *            the new color value
         */
        public ColorOverride(String p, Color color) {
            // The name is set before the color, but the two are independent; setColor only writes
            // the value string.
            setName(p);
            setColor(color);
        }

        /**
         * Returns the color value in its string form.
         * 
         * @return the color value string
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the color value in its string form.
         * 
         * @param p
         *            the color value string
         */
        public void setValue(String p) {
            value = p;
        }

        /**
         * Returns the color value overridden in this color override.
         * 
         * @return the overridden color value
         */
        public Color getColor() {
            // Decodes on each call, so a changed value string shows up at once, and the result is
            // not cached.
            return CezanneColorUtil.decodeColor(getValue());
        }

        /**
         * Sets the color value overridden in this color override.
         * 
         * @param p
         *            the overridden color value
         */
        public void setColor(Color p) {
            setValue(CezanneColorUtil.encodeColor(p));
        }

        /**
         * Returns whether the overridden value should be considered a UIResource.
         * 
         * @return <code>TRUE</code> if the overridden value should be considered a UIResource, <code>FALSE</code> if the overridden value should not be
         *         considered a UIResource, <code>NULL</code> if the decision should be made based on the resource it overrides
         * @see javax.swing.plaf.UIResource
         */
        public Boolean getResource() {
            return resource;
        }

        /**
         * Defines whether the overridden value should be considered a UIResource.
         * 
         * @param p
         *            <code>TRUE</code> if the overridden value should be considered a UIResource, <code>FALSE</code> if the overridden value should not be
         *            considered a UIResource, <code>NULL</code> if the decision should be made based on the resource it overrides
         * @see javax.swing.plaf.UIResource
         */
        public void setResource(Boolean p) {
            resource = p;
        }
    }

    /**
     * Override for a floating-point function asset resource.
     */
    @XmlAccessorType(XmlAccessType.NONE)
    @XmlType(name = "ThemeDesignOverrideFloatFunction")
    public static class FloatFunctionOverride extends Override {
        /**
         * Collects every attribute on a float-function element that no other binding claims, keyed
         * by qualified name. Only the local part of each key is used when the entries are applied.
         */
        @XmlAnyAttribute
        protected Map<QName, String> attributes;

        /**
         * Constructs an empty float function override.
         */
        public FloatFunctionOverride() {
        }

        /**
         * Constructs a float function override for the given asset resource with the given function parameters.
         * 
         * @param p
         *            the name of the asset resource
         * @param p0
         *            the name/value mappings for the float function's attributes
         */
        public FloatFunctionOverride(String p, Map<QName, String> p0) {
            setName(p);
            setAttributes(p0);
        }

        /**
         * Returns the float function's attributes.
         * 
         * @return the name/value mappings of the attributes
         */
        public Map<QName, String> getAttributes() {
            return attributes;
        }

        /**
         * Sets the float function's attributes.
         * 
         * @param p
         *            the name/value mappings of the attributes
         */
        public void setAttributes(Map<QName, String> p) {
            attributes = p;
        }
    }

    /**
     * Override for a font asset resource.
     */
    @XmlAccessorType(XmlAccessType.NONE)
    @XmlType(name = "ThemeDesignOverrideFont")
    public static class FontOverride extends Override {
        /**
         * Binds the same XML attribute name as the inherited name field, so on a font element the
         * name attribute and the font family share one attribute.
         */
        @XmlAttribute(name = "name")
        protected String family;

        /**
         * Kept as a string; nothing here converts it to a font style constant.
         */
        @XmlAttribute(name = "style")
        protected String style;

        // =[ INTERNAL METHODS ]===============================================================================================================

        /**
         * Returns the font name.
         * 
         * @return the font name
         */
        public String getFamily() {
            return family;
        }

        /**
         * Sets the font name.
         * 
         * @param p
         *            the font name
         */
        public void setFamily(String p) {
            family = p;
        }

        /**
         * Returns the font style.
         * 
         * @return the font style
         */
        public String getStyle() {
            return style;
        }

        /**
         * Sets the font style.
         * 
         * @param p
         *            the font style
         */
        public void setStyle(String p) {
            style = p;
        }
    }
}
