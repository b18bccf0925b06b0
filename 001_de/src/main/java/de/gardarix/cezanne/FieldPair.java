package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.cezanne.util.Position2;

import java.io.Serializable;

/**
 * Wrapper of two fields.
 */
public class FieldPair implements Serializable {
    private static final long serialVersionUID = 1L;
    /** First field. */
    protected Position2 first;
    /** Second field. */
    protected Position2 second;

    /**
     * Creates a new field pair.
     * @param first1 The first field.
     * @param second1 The second field.
     */
    public FieldPair(Position2 first1, Position2 second1) {
        first = first1;
        second = second1;
    }

    /**
     * @return The first field.
     */
    public Position2 getFirst() {
        return first;
    }

    /**
     * @return The second field.
     */
    public Position2 getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof FieldPair)) {
            return false;
        }
        FieldPair other = (FieldPair) obj;
        if (!CezanneUtils.deepEquals(first, other.first)) {
            return false;
        }
        if (!CezanneUtils.deepEquals(second, other.second)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hashCode = HashCodeUtil.hashClass(FieldPair.class);
        hashCode = HashCodeUtil.appendObject(hashCode, first);
        hashCode = HashCodeUtil.appendObject(hashCode, second);
        return hashCode;
    }
}
