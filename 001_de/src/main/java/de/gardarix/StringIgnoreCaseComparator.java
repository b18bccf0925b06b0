package de.gardarix;

/**
 * Compares strings ignoring the case.
 */
public class StringIgnoreCaseComparator extends ComparatorBase {

    /** Singleton instance field */
    public static StringIgnoreCaseComparator INSTANCE = new StringIgnoreCaseComparator();


    /**
     * Returns <code>true</code> for the String class and its subclasses.
     *
     * @inheritDoc
     */
    @Override
    public boolean handlesClass(Class type, Object object) {
        return String.class.isAssignableFrom(type);
    }


    /**
     * Compares the strings, using their String#compareToIgnoreCase methods.
     * @param a  the first string
     * @param b  the second string
     * @return a negative integer iff the first string is less than the second
     *     one; zero iff the strings match; a positive integer iff the
     *     first string is greater than the second one
     */
    @Override
    protected int compareValues(Object a, Object b) {
        String lhs = (String)a;
        String rhs = (String)b;
        return lhs.compareToIgnoreCase(rhs);
    }
}
