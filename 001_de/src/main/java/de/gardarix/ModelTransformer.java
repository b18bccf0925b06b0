/*
 * One-way converter that passes non-null values through a ColumnAccessor and maps null to null;
 * revert always throws UnsupportedOperationException.
 */
package de.gardarix;

public class ModelTransformer implements ValueConverter {
    protected ColumnAccessor transformer;

    public ModelTransformer(ColumnAccessor transformer) {
        super();
        this.transformer = transformer;
    }

    public Object convert(Object target) {

        if (target == null) {
            return null;
        }

        return transformer.convert(target);
    }

    public Object revert(Object target) {
        throw new UnsupportedOperationException();
    }
}
