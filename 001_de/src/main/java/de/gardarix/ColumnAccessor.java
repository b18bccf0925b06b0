package de.gardarix;

import java.io.Serializable;

public interface ColumnAccessor extends Serializable, Cloneable {

    public Object convert(Object source);

    public void assign(Object row, Object value);

    /**
     * @param type
     * @return true if I accept <code>type</code>.
     */
    public boolean accepts(Object type);

    public String getName();

    public Class getType();

    public Object clone();

}
