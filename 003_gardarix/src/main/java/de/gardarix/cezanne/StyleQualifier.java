package de.gardarix.cezanne;

import de.gardarix.cezanne.condition.CezanneConditionContext;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CloneRuntimeException;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

/**
 * A base implementation of the {@link CezanneStyleQualifierDefinition}
 * interface. This class is Serializable.
 * 
 * The qualifier stores it's condition.
 */
@CodeGroup ("cezanne-core")
public class StyleQualifier extends AbstractStyleQualifier implements Serializable, Cloneable {
    private static final long serialVersionUID = 1;

    protected static final String [] EMPTY_VALUES = new String [] { };
    /**
     * Stores the calculated specificity of this qualifier. If some constraint
     * is added externally ({@link #setValue(int, int, String)}), this must be reset.
     * Initially, it is set to <code>-1</code>, meaning not yet computed. To retrieve the
     * specificity, use {@link #getSpecificity()}.
     */
    protected double specificity;
    /**
     * The values of this qualifier, a two-dimensional array of values. The first
     * index corresponds to the dimension, the second to the hierarchy level.
     */
    protected String [][] values;
    /**
     * The caches hashCode. Initially, this field equals <code>-1</code>. If the
     * hash is requested the first time, it will calculate it and stores it to
     * this field. Setting the field <code>values</code> externally only allowed
     * via {@link #setValue(int, int, String)}.
     */
    protected int hashCache;
    /**
     * A possible condition for this style qualifier.
     */
    protected CezanneConditionContext condition;

    private static final String [] MESSAGES = {
        decode (""),
        decode (""),
        decode (""),
        decode (""),
        decode (""),
        decode ("")
    };

    private static String decode (String s) {
        char [] chars = s.toCharArray ();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 65;
                break;
            case 1:
                key = 118;
                break;
            case 2:
                key = 19;
                break;
            case 3:
                key = 123;
                break;
            default:
                key = 15;
                break;
            }
            chars [i] = (char) (chars [i] ^ key);
        }
        return new String (chars).intern ();
    }
    
    /**
     * Creates a new entity according to the strings in values. The list of
     * strings in values must have eight elements, one value list per
     * dimension. A <code>null</code> entry yields an empty value list.
     * 
     * @param values data object describing the style to qualify
     * @throws IllegalArgumentException values is null or values.length differs from eight
     */
    public StyleQualifier (String [] values) {
        if (values == null) {
            throw new IllegalArgumentException (MESSAGES [3]);
        }
        if (values.length != 8) {
            throw new IllegalArgumentException (MESSAGES [4] + values.length + MESSAGES [5]);
        }
        this.values = new String [8][];
        for (int i = 0; i < 8; i++) {
            this.values [i] = parseValues (values [i], i);
        }
        this.specificity = -1;
        this.hashCache = -1;
    }
    
    public void setCondition (CezanneConditionContext c) {
        condition = c;
    }
    
    /**
     * Returns the number of values in the dimension.
     * 
     * @param dim the dimension to check the value count
     * @return the number of values in the dimension
     * @see #getValue(int, int)
     */
    @Override
    public int getValueCount (int dim) {
        return this.values [dim].length;
    }
    
    /**
     * Returns the nt value in the dim value list hierarchy. Missing
     * values are returned as {@link #VALUE_WILDCARD}.
     * 
     * @param dim the dimension to get the value from
     * @param valnr the value to get from the dimension
     * @return the value as per getValue (dim, valnr)
     * @see #getValueCount(int)
     */
    @Override
    public String getValue (int dim, int valnr) {
        String [] dimvals = this.values [dim];
        if (valnr >= dimvals.length) return VALUE_WILDCARD;
        return dimvals [valnr];
    }
    
    /**
     * Returns whether the values of this object correspond to the
     * query object.
     * 
     * @param context the context the condition is checked against
     * @param query the qualifier to test against
     * @return true if this object are contained in query's value subset
     * @see #matches(CezanneContext, AbstractStyleQualifier, boolean, CezanneStyleBindingAnalysis)
     */
    public boolean matches (CezanneContext<?> context, AbstractStyleQualifier query) {
        return matches (context, query, false, null);
    }
    
    /**
     * Returns whether the values of this object correspond to the
     * query object, while checking for the matching dimension.
     * 
     * @param context the context the condition is checked against
     * @param query the qualifier to test against
     * @param window if true, the first value of the first dimension is skipped
     * @param ba the analysis object to keep track of the differences, if any
     * @return true if this object are contained in query's value subset
     * @see #matches(CezanneContext, AbstractStyleQualifier)
     */
    public boolean matches (CezanneContext<?> context, AbstractStyleQualifier query, boolean window,
            CezanneStyleBindingAnalysis ba) {
        if (condition != null) {
            if (!condition.isMatchingContext (context)) {
                if (ba != null) ba.setFlag (true);
                return false;
            }
        }
        boolean yn = true;
        for (int i = 0; i < 8; i++) {
            int len = getValueCount (i);
            for (int j = 0; j < len; j++) {
                if (window && i == 0 && j == 0) continue;
                String v = getValue (i, j);
                if (v != VALUE_WILDCARD && v != query.getValue (i, j)) {
                    yn = false;
                    if (ba != null) ba.setDimensionFlag (i, j, true);
                    else return yn;
                }
            }
        }
        return yn;
    }

    /**
     * Internal helper function to separate an input string into the parts
     * separated by a solidus and intern each value. An empty part becomes
     * {@link #VALUE_WILDCARD}, a part equal to a reserved marker becomes
     * {@link #VALUE_NONE}. The returned array is freshly allocated, unless
     * the input is <code>null</code>, in which case the shared constant
     * {@link #EMPTY_VALUES} is returned.
     * 
     * @param input the input string scheme
     * @param dim dimension the input string was scheme for
     * @return the nt values as scheme in input
     */
    protected String [] parseValues (String input, int dim) {
        if (input == null) {
            return EMPTY_VALUES;
        }
        int x = 0;
        int y = 0;
        while ((y = input.indexOf ('/', y)) != -1) {
            x++;
            y++;
        }
        String [] result = new String [x + 1];
        x = 0; // first array position
        y = 0; // scan start point
        int z = -1; // position of the next solidus
        while (true) {
            z = input.indexOf ('/', y);
            String rawresult;
            if (z == -1) {
                rawresult = input.substring (y);
            } else {
                rawresult = input.substring (y, z);
            }
            String me;
            me = rawresult.intern ();
            if (me == MESSAGES [2]) {
                me = VALUE_NONE;
            } else if (me == "") {
                me = VALUE_WILDCARD;
            }
            result [x++] = me;
            if (z == -1) break;
            y = z + 1;
        }
        return result;
    }
    
    /**
     * Internal helper to calculate the specificity of this query.
     *
     * @return the specificity of this scheme
     */
    protected double computeSpecificity () {
        double s = 0;
        for (int i = 0; i < 8; i++) {
            int len = getValueCount (i);
            for (int j = 0; j < len; j++) {
                if (getValue (i, j) != VALUE_WILDCARD) {
                    s += DIMENSION_WEIGHTS [i] * DEPTH_WEIGHTS [j];
                }
            }
        }
        if (condition != null) {
            s += 1e-14;
        }
        return s;
    }
    
    /**
     * Returns the specificity of this scheme. The values are cummulated
     * along the dimensions, depending on their individual specificity. For the
     * dimension weights and the depth weight, consult {@link #DIMENSION_WEIGHTS}
     * and {@link #DEPTH_WEIGHTS}.
     * <p>After calling
     * this method for the first time, the resulting specificity is kept and
     * reused in later invocations.
     * 
     * @return the specificity value of this query
     */
    public double getSpecificity () {
        if (this.specificity == -1d) {
            this.specificity = computeSpecificity ();
        }
        return this.specificity;
    }
    
    /**
     * Returns a hash code built from the class, the {@link #values} and the
     * condition. The hash is computed lazily and cached in {@link #hashCache};
     * {@link #setValue(int, int, String)} resets the cache.
     * 
     * @see #setValue(int, int, String)
     */
    @Override
    public int hashCode () {
        if (this.hashCache == -1) {
            int hash = HashCodeUtil.seed (getClass ());
            hash = HashCodeUtil.hash (hash, this.values);
            hash = HashCodeUtil.hash (hash, this.condition);
            if (hash == -1) hash = 1;
            this.hashCache = hash;
        }
        return this.hashCache;
    }
    
    @Override
    public boolean equals (Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (getClass () != o.getClass ()) return false;
        StyleQualifier m1 = ((StyleQualifier) o);
        if (hashCode () != m1.hashCode ()) return false;
        if (!CezanneJavaUtil.equals (this.values, m1.values)) return false;
        if (!CezanneJavaUtil.equals (this.condition, m1.condition)) return false;
        return true;
    }
    
    @Override
    public StyleQualifier clone () {
        try {
            StyleQualifier copy = (StyleQualifier) super.clone ();
            copy.values = copy.values.clone ();
            for (int i = 0; i < copy.values.length; i++) {
                copy.values [i] = copy.values [i].clone ();
            }
            return copy;
        } catch (CloneNotSupportedException impossible) {
            throw new CloneRuntimeException (this, impossible);
        }
    }
    
    /**
     * Sets a new value for the [dim][valnr] constraint. The value is not
     * cloned but interned
     * ({@link #VALUE_WILDCARD} and {@link #VALUE_NONE} are kept as they are),
     * as {@link #matches(CezanneContext, AbstractStyleQualifier)} compares
     * values by identity. If the value list of the dimension is too short, a longer
     * array is created and the existing values are copied. Hence, users
     * must always call this method when changing the values of this qualifier.
     * 
     * @param dim the dimension to modify the constraints
     * @param valnr the value to add into dim
     * @param value the new value for [dim][valnr]
     * @throws IllegalArgumentException property dim out of bounds or property valnr out of bounds
     */
    public void setValue (int dim, int valnr, String value) {
        if (dim < 0 || dim >= 8) {
            throw new IllegalArgumentException (MESSAGES [1] + dim + "");
        }
        if (valnr < 0 || valnr >= 10) {
            throw new IllegalArgumentException (MESSAGES [0] + valnr + "");
        }
        String [] dimvals = this.values [dim];
        if (dimvals.length <= valnr) {
            String [] newvals = new String [valnr + 1];
            System.arraycopy (dimvals, 0, newvals, 0, dimvals.length);
            dimvals = newvals;
            this.values[dim] = dimvals; 
        }
        dimvals [valnr] = value == null || value == VALUE_WILDCARD || value == VALUE_NONE ? value : value.intern ();
        this.hashCache = -1;
        this.specificity = -1;
    }

}
