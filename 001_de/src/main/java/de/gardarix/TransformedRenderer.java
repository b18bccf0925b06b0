package de.gardarix;

import java.awt.Image;

public abstract class TransformedRenderer implements ImageRenderer {

    protected Checkable transform;
    protected DoubleOperator filter;

    public TransformedRenderer(Checkable transform, DoubleOperator filter) {
        super();
        if (transform == null)
            transform = createTransform();
        this.transform = transform;
        this.filter = filter;
    }

    abstract protected Checkable createTransform();

    protected Checkable getTransform() {
        return transform;
    }

    /**
     * I expect my transform to be the identity if it is marked "valid".
     */
    public boolean isIdentity() {
        return transform.isValid();
    }

    /**
     * Passes the value through my filter, if any, and renders.
     */
    public void render(double value, Image source, Image destination) {
        double finalProgress = filter != null ? filter.apply(value) : value;
        renderDirect(finalProgress, source, destination);
    }

    abstract protected void renderDirect(double value, Image source, Image destination);

}
