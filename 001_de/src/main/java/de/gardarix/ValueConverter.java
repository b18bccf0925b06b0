package de.gardarix;

/**
 * Converts values and provides a method to revert the conversion.
 */
public interface ValueConverter {
	/**
	 * Converts a given value.
	 * 
	 * @param value
	 * @return the converted value.
	 */
	Object convert(Object value);
	
	/**
	 * Reverts a conversion.
	 * @param value
	 * 
	 * @return the original value.
	 */
	Object revert(Object value);
}
