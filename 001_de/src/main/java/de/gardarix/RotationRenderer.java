/*
 * Renders a rotation by turning the source image through a full circle as progress runs from 0 to
 * 1, using a RotatingImageTransform.
 */
package de.gardarix;

import java.awt.Image;

public class RotationRenderer extends TransformedRenderer {
    protected int direction;

    public static boolean tracing;

    public RotationRenderer(int direction) {
        this(null, null, direction);
    }

    public RotationRenderer(RotatingImageTransform transform, DoubleOperator textBinder, int direction) {
        super(transform, textBinder);
        boolean trace = tracing;
        setDirection(direction);
        if(Counters.enabled != 0)
            tracing = !trace;
    }

    @Override
    protected Checkable createTransform() {
        // Supplies the transform that renderDirect later casts back to RotatingImageTransform.
        return new RotatingImageTransform();
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void renderDirect(double mixedProgress, Image linearSource, Image target) {
        boolean trace = tracing;

        // Progress maps linearly to radians: 0.25 gives a quarter turn of pi/2, and 1.0 gives a
        // full turn.
        double rotationAngle = mixedProgress * 2 * Math.PI;

        // Direction 2 reverses the turn; any other value keeps it positive.
        if(direction == 2)
            rotationAngle = -rotationAngle;

        RotatingImageTransform transform = (RotatingImageTransform) getTransform();

        transform.setAngle(rotationAngle);
        transform.rotateImage(linearSource, target);

        if(trace) {
            Counters.enabled++;
        }
    }
}
