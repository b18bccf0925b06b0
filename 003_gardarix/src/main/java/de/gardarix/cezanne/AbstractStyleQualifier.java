package de.gardarix.cezanne;

import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Superclass of style qualifiers implementing
 * {@link CezanneStyleQualifierDefinition}. It provides a string
 * representation built from the values of all dimensions.
 */
@CodeGroup ("cezanne-core")
public abstract class AbstractStyleQualifier implements CezanneStyleQualifierDefinition {


    /**
     * Returns the number of values in the dimension.
     * 
     * @param dim the dimension to check the value count
     * @return the number of values in the dimension
     * @see #getValue(int, int)
     */
    public abstract int getValueCount (int dim);
    
    /**
     * Returns the nt value in the dim value list hierarchy.
     * 
     * @param dim the dimension to get the value from
     * @param valnr the value to get from the dimension
     * @return the value as per getValue (dim, valnr)
     * @see #getValueCount(int)
     */
    public abstract String getValue (int dim, int valnr);

    /**
     * A String representation of this qualifier.
     * 
     * @return string describing this qualifier
     * @see #describe()
     */
    @Override
    public String toString () {
        return describe ().toString ();
    }
    
    /**
     * Returns a builder object initialized to represent the properties
     * of this qualifier. The returned object is mutable and may be
     * altered after invoking this method.
     * 
     * @return a builder initialized to represent this qualifier
     * @see DescriptionBuilder
     */
    protected DescriptionBuilder describe () {
        DescriptionBuilder db = new DescriptionBuilder (this);
        StringBuffer buf = new StringBuffer ();
        for (int i = 0; i < 8; i++) {
            int cnt = getValueCount (i);
            buf.setLength (0);
            for (int j = 0; j < cnt; j++) {
                if (buf.length () > 0) {
                    buf.append ('/');
                }
                String v = getValue (i, j);
                if (v == VALUE_WILDCARD) {
                    v = "*";
                }
                buf.append (v);
            }
            db.appendStringField (DIMENSION_NAMES [i], buf.toString ());
        }
        return db;
    }
    
}
