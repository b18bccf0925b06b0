/*
 * Contract for a control holding a double level that can be set, read, reset and applied.
 */
package de.gardarix;

public interface DoubleLevelControl
{
    public abstract void setLevel(double d);
    
    public abstract void reset();
    
    public abstract void apply();
    
    public abstract double getLevel();
}
