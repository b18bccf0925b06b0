/*
 * Abstract Player that passes each speed through an optional DoubleOperator before handing it to
 * the subclass's apply method. The listener and lifecycle methods only set or clear the active and
 * released flags, isRunning reports false, and setSource registers delegates with a
 * SplitPaneContext built around this instance.
 */
package de.gardarix;

public abstract class DoubleProcessor implements Player {

    protected DoubleOperator transform;
    
    protected boolean active;
    protected boolean released;
    protected SplitPaneContext listeners;

    public static boolean enabled;

    public DoubleProcessor(DoubleOperator transform) {
        setTransform(transform);
        listeners = new SplitPaneContext(this);
    }
    
    /**
     * Subclasses receive the speed after any transform has been applied.
     */
    protected abstract void apply(double value);
    

    @Override
    public void setSpeed(double value) {
        DoubleOperator speedHolder = getTransform();
        if (speedHolder != null) {
            // With a null transform the value reaches apply unchanged.
            value = speedHolder.apply(value);
        }
        apply(value);
    }

    public DoubleOperator getTransform() {
        return transform;
    }

    public void setTransform(DoubleOperator transform) {
        this.transform = transform;
    }

    @Override
    public void addListener(Timeline timeline) {
        active = true;
    }
    
    @Override
    public void start() {
        active = false;
    }

    @Override
    public void removeListener(Timeline timeline) {
        released = true;
    }

    @Override
    public void stop() {
        released = false;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public synchronized void setSource(PropertyListener delegate) {
        listeners.addListener(delegate);
    }

}
