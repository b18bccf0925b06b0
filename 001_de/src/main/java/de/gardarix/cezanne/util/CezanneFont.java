package de.gardarix.cezanne.util;

import java.io.ObjectStreamException;

import javax.swing.plaf.FontUIResource;

/**
 * Enhanced version of {@link FontUIResource}. Name, style and size may be partial definitions
 * which are combined with other fonts; the size may be relative.
 */
public class CezanneFont extends FontUIResource implements Transformer<CezanneFont> {
    private static final long serialVersionUID = 1L;
    
    /** 
     * Name of referenced font. May be {@code null} to indicate this is a partial definition.
     */
    protected String name;
    
    /** 
     * Style of font, as defined in {@link FontUIResource}. May be {@link Integer#MIN_VALUE} to 
     * indicate this is a partial definition. 
     */
    protected int style;
    
    /**
     * Size of font, possibly relative.
     */
    protected Position2 size;
    
    /**
     * Ctor.
     * 
     * @param name Name of font.
     * @param style Style (see {@link FontUIResource}).
     * @param size Size, may be {@code null}.
     * @see FontUIResource
     */
    public CezanneFont(String name, int style, Position2 size) {
        super(name, sanitizeStyle(style), sizeOrDefault(size));
        this.name = name;
        this.style = style;
        this.size = size;
    }
    
    /**
     * Replaces the undefined style {@link Integer#MIN_VALUE} with plain style.
     * 
     * @param style Style as mentioned in {@link FontUIResource}. 
     * @return Sanitized style.
     */
    protected static int sanitizeStyle(int style) {
        if (style == Integer.MIN_VALUE) {
            return 0;
        }
        return style;
    }
    
    /**
     * Retrieves the size passed to {@link FontUIResource}: the absolute value of the given
     * position, or 20 if the position is {@code null} or not absolute.
     * 
     * @param position Position to interpret.
     * @return Size to be used for new instance.
     */
    protected static int sizeOrDefault(Position2 position) {
        if (position == null || position.getMode() != PositionMode.ABSOLUTE) {
            return 20;
        }
        return position.getAbsoluteValue();
    }

    /**
     * Retrieves font's declared name.
     * @return Font's name.
     */
    public String getDeclaredName() {
        return name;
    }
    
    /**
     * Retrieves font's declared style.
     * @return Font's style.
     */
    public int getDeclaredStyle() {
        return style;
    }
    
    /**
     * Retrieves font's declared size.
     * @return Font's size.
     */
    public Position2 getDeclaredSize() {
        return size;
    }

    /**
     * Combines two fonts. Name and style of the other font are used, unless the other font does
     * not define them (that is, they are {@code null} or {@link Integer#MIN_VALUE}); then this
     * instance's values are used. The font sizes are combined with {@link 
     * Position2#transform(Position2)}. 
     * 
     * @param other Other font entity.
     * @return Combined font entity.
     * @see Position2
     */
    @Override
    public CezanneFont transform(CezanneFont other) {
        String newName = other.name;
        if (other.name == null) newName = name;

        int newStyle = other.style;
        if (other.style == Integer.MIN_VALUE) newStyle = style;
        
        Position2 newSize = size == null ? other.size : size.transform(other.size);
        return new CezanneFont(newName, newStyle, newSize);
    }
    
    /**
     * Compare this font to given value by name, style and size instance.
     * 
     * @param o Other font.
     * @return {@code true} if both font equal, {@code false} otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CezanneFont)) return false;
        CezanneFont other = (CezanneFont) o;
        
        if (!CezanneUtils.equalStrings(name, other.name)) return false;
        if (style != other.style) return false;
        if (size != other.size) return false;
        return true;
    }
    
    /**
     * Calculates a hash code for this font from name, style and size.
     * 
     * @return Font's hash code.
     */
    @Override
    public int hashCode() {
       int h = HashCodeUtil.hashClass(Position2.class);
       h = HashCodeUtil.appendObject(h, name);
       h = HashCodeUtil.appendInt(h, style);
       h = HashCodeUtil.appendObject(h, size);
       return h;
    }
    
    /**
     * Wraps this instance in a proxy for serialization.
     *  
     * @return Proxy wrapping this instance.
     * @exception ObjectStreamException Failed to write new object.
     */
    protected Object writeReplace() throws ObjectStreamException {
        return new PositionProxy(this);
    }

}
