/*
 * Model change event that carries an integer kind. Kind 1 reports readable; kind 2 reports
 * writable and passes true to the superclass flag; any other kind is neither.
 */
package de.gardarix;

public class TypeSpec extends ModelChangeEvent implements Readable {
    private static final long serialVersionUID = 1;
    protected int type2;

    public TypeSpec(AbstractModelAdapter flags, int type) {
        super(flags, type == 2, null, null);
        this.type2 = type;
    }

    public int getType3() {
        return this.type2;
    }

    @Override
    public boolean isReadable() {
        return getType3() == 1;
    }

    @Override
    public boolean isWritable() {
        return getType3() == 2;
    }
}
