package de.gardarix.cezanne;

/**
 * ValueHolder interface.
 * 
 * @param <S> Type of values.
 */
public interface ValueHolder2<S> {

	/** Returns the value. */
	public S getValue();
	
	public int getCount();
	
	public boolean isAvailable();
}
