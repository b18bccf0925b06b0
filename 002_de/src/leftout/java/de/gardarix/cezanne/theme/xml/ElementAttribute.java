package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.color.ColorMath;
import de.gardarix.cezanne.util.CezanneObject;
import de.gardarix.cezanne.util.PointUIResource;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.InsetsUIResource;

/**
 * A tag attribute and it's value, 
 * together with some helpers to 
 * parse the value.
 */
@PrivateAPI 
@CodeGroup("cezanne-core")
public class ElementAttribute {
    
    /**
     * The masked string table.
     */
    private static final String[] strings;

    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
            strings[i] = decode(encoded[i]);
    }

    /**
     * Unmasks an entry of the string table.
     * 
     * @param s   the masked string
     * @return    the unmasked string
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The attributes name.
     */
    protected String name;

    /**
     * The attributes value as a string.
     */
    protected String value;

    /**
     * Creates a new ElementAttribute.
     * 
     * @param name    the attributes name
     * @param value   the attributes value
     */
    public ElementAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the attributes name.
     * 
     * @return the attributes name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns true, if this attributes name matches the given name.
     * Comparison is ignoring the case.
     * 
     * @return  true, if this attributes name matches the given name
     */
    public boolean matchesName(String tagName) {
        return this.name.equalsIgnoreCase(tagName);
    }

    /**
     * Returns a debug string representation of this attribute.
     * 
     * @return    a debug string representation
     */
    @Override
    public String toString() {
        return "" + this.name + strings[20] + this.value + strings[19];
    }

    /**
     * Returns the raw value.
     * 
     * @return the raw value
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Returns the value as an Insets.
     * 
     * @return the Insets value
     * @throws CezanneThemeParsingException 
     */
    public Insets getInsets() throws CezanneThemeParsingException {
        if (this.value == null)
            throw new CezanneThemeParsingException(strings[6] + this.name + strings[3]);
        StringTokenizer st = new StringTokenizer(this.value);
        try {
            return new InsetsUIResource(
                    nextInt(st),
                    nextInt(st),
                    nextInt(st),
                    nextInt(st));
        } catch (NumberFormatException nfe) {
            throw new CezanneThemeParsingException(strings[4] + this.value + strings[2] + this.name + strings[5], nfe);
        }
    }

    /**
     * Returns the next int.
     * 
     * @return the next int
     * @throws NumberFormatException
     */
    protected int nextInt(StringTokenizer st) throws NumberFormatException {
        if (!st.hasMoreTokens())
            throw new NumberFormatException(strings[0]);
        return parseInt(st.nextToken());
    }

    /**
     * Parses an int.
     * 
     * @param s   the string to parse
     * @return    the parsed int
     * @throws NumberFormatException
     */
    protected int parseInt(String s) throws NumberFormatException {
        if (s == null)
            throw new NumberFormatException(strings[1]);
        if (s.startsWith("")) 
            s = s.substring(1);
        return Integer.parseInt(s);
    }

    /**
     * Returns the value as a Boolean.
     * 
     * @return the value
     */
    public Boolean getBoolean() throws CezanneThemeParsingException {
        return Boolean.valueOf(this.value);
    }

    /**
     * Returns the value as an int array.
     * 
     * @return the int array
     * @throws CezanneThemeParsingException 
     */
    public int[] getIntArray() throws CezanneThemeParsingException {
        List<Integer> ints = new ArrayList<Integer>();
        for (StringTokenizer st = new StringTokenizer(this.value); st.hasMoreTokens();) {
            try {
                ints.add(parseInt(st.nextToken()));
            } catch (NumberFormatException nfe) {
                throw new CezanneThemeParsingException(strings[16] + this.value + strings[2] + this.name + strings[5], nfe);
            }
        }

        int[] result = new int[ints.size()];

        for (int i = 0; i < result.length; i++)
            result[i] = ints.get(i).intValue();

        return result;
    }

    @PrivateAPI 
    public Color getColor() throws CezanneThemeParsingException {
        try {
            return ColorMath.parseColor(this.value);
        } catch (Exception exc) {
            throw new CezanneThemeParsingException(strings[10] + this.value + strings[11] + this.name + strings[5], exc);
        }
    }

    /**
     * Returns this attributes value as an integer.
     * 
     * @return  this attributes value as an integer
     * @throws CezanneThemeParsingException 
     */
    public Integer getInteger() throws CezanneThemeParsingException {
        return getInt();
    }

    /**
     * Returns this attributes value as an int.
     * 
     * @return    this attributes value as an int
     * @throws CezanneThemeParsingException 
     */
    public int getInt() throws CezanneThemeParsingException {
        try {
            return parseInt(this.value);
        } catch (NumberFormatException nfe) {
            throw new CezanneThemeParsingException(strings[7] + this.value + strings[2] + this.name + strings[5], nfe);
        }
    }

    /**
     * Returns the value as a Dimension.
     * 
     * @return the value as a Dimension
     * @throws CezanneThemeParsingException 
     */
    public Dimension getDimension() throws CezanneThemeParsingException {
        if (this.value == null)
            throw new CezanneThemeParsingException(strings[17] + this.name + strings[3]);
        StringTokenizer st = new StringTokenizer(this.value);
        try {
            return new DimensionUIResource(
                    nextInt(st),
                    nextInt(st));
        } catch (NumberFormatException nfe) {
            throw new CezanneThemeParsingException(strings[18] + this.value + strings[2] + this.name + strings[5], nfe);
        }
    }

    /**
     * Returns the value as a Point.
     * 
     * @return the value as a Point
     * @throws CezanneThemeParsingException 
     */
    public Point getPoint() throws CezanneThemeParsingException {
        if (this.value == null)
            throw new CezanneThemeParsingException(strings[8] + this.name + strings[3]);
        StringTokenizer st = new StringTokenizer(this.value);
        try {
            return new PointUIResource(
                    nextInt(st),
                    nextInt(st));
        } catch (NumberFormatException nfe) {
            throw new CezanneThemeParsingException(strings[9] + this.value + strings[2] + this.name + strings[5], nfe);
        }
    }

    /**
     * Returns the value as a typed Object.
     * 
     * @return the value as a typed Object
     * @throws CezanneThemeParsingException
     */
    public CezanneObject getTypedValue() throws CezanneThemeParsingException {
        if (this.value == null) 
            throw new CezanneThemeParsingException(strings[15] + name + strings[3]);
        try {
            return CezanneObject.parse(this.value);
        } catch (NumberFormatException nfe) {
            throw new CezanneThemeParsingException(strings[14] + this.value + strings[2] + this.name + strings[5], nfe);
        }
    }

    /**
     * Returns the value as a list of typed objects.
     * 
     * @return the value as a list of typed objects
     * @throws CezanneThemeParsingException
     */
    public List<CezanneObject> getList() throws CezanneThemeParsingException {
        if (this.value == null) 
            throw new CezanneThemeParsingException(strings[13] + name + strings[3]);
        List<CezanneObject> result = new ArrayList<CezanneObject>();
        for (StringTokenizer st = new StringTokenizer(this.value); st.hasMoreTokens();) {
            try {
                result.add(CezanneObject.parse(st.nextToken()));
            } catch (NumberFormatException nfe) {
                throw new CezanneThemeParsingException(strings[12] + this.value + strings[2] + this.name + strings[5], nfe);
            }
        }
        return result;
    }

    public static int counter;

}
