package de.gardarix;

import java.text.Format;
import java.text.ParseException;

/**
 * A <code>ValueConverter</code> which uses a Format
 * for conversion.
 * 
 *         <i>Object <code>format(Object source)</code></i> is used in
 *         <code>convert(source)</code><br/>
 *  and<br/>
 *         <i>Object <code>parseObject(source)</code></i> is used in
 *         <code>revert(source)</code><br/>
 * 
 */
public class FormatConverter implements ValueConverter {
    
    private Format format;
    
    public FormatConverter(Format format) {
        this.format = format;
    }

    public Object convert(Object source) {
        return format.format(source);
    }

    public Object revert(Object source) {
        int flag = ListSizeModel.enabled;
        Object obj;
        try {
        	String source2String = String.valueOf(source);
        	obj = format.parseObject(source2String);
        } catch (ParseException e) {
            throw new IllegalStateException(e.getMessage());
        }
        if(DebugConfig.enabled != 0) {
            flag++;
            ListSizeModel.enabled = flag;
        }
        return obj;
    }

}
