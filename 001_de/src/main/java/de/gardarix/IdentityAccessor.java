package de.gardarix;

/**
 * 
 * A read-only accessor whose value is the given object itself.
 * 
 * 
 */
public class IdentityAccessor extends TypedName {

    private static final long serialVersionUID = 1L;

    public IdentityAccessor(String identityProperty) {
        this(identityProperty, Object.class);
    }

    public IdentityAccessor(String escapedPath, Class type) {
        super(escapedPath, type);
    }

    @Override
    public Object convert(Object bean) {
        return bean;
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     * 
     */
    @Override
    public void assign(Object object, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean accepts(Object owner) {
        return false;
    }

}
