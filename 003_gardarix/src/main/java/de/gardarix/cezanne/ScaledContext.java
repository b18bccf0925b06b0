package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

@CodeGroup
( "cezanne-core")
public class ScaledContext<T extends JComponent> {

	// Attributes ========================

	protected double position;

	protected CezanneContext<T> context;

	protected double alpha;

	protected double offset;


	// Constructor ========================

	public ScaledContext( double position, CezanneContext<T> context) {
		this.position = position;
		this.context = context;
		this.alpha = 0.0;
	}


	// Implementation of ScaledContext ====================

	/**
	 * Gets the animation position for this context.
	 * 
	 * @return The animation position
	 */
	public double getPosition() {
		return position;
	}

	/**
	 * Sets animation position for this context.
	 * 
	 * @param position The position for this context
	 */
	public void setPosition( double position) {
		this.position = position;
	}

	/**
	 * Gets the alpha value that is associated with this context.
	 * 
	 * @return The alpha value for this context
	 */
	public double getAlpha() {
		return alpha;
	}

	/**
	 * Sets the alpha value that is associated with this context. It must lie
	 * between 0 and 1.
	 * 
	 * @param alpha The alpha value to set
	 */
	public void setAlpha( double alpha) {
		if ( Double.isNaN( alpha) || alpha < 0.0 || alpha > 1.0) {
			throw new IllegalArgumentException( message + alpha);
		}
		this.alpha = alpha;
	}


	public double getOffset() {
		return offset;
	}

	public void setOffset( double offset) {
		this.offset = offset;
	}


	public CezanneContext<T> getContext() {
		return context;
	}

	private final static String message;


	// Initialization ========================

	/**
	 * Decodes a string by xor-ing each character with a repeating five-value key.
	 */
	private static String decode( String encoded) {
		char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++) {
			int key;
			switch ( i % 5) {
				case 0: key = 67; break;
				case 1: key = 31; break;
				case 2: key = 103; break;
				case 3: key = 82; break;
				default: key = 80; break;
			}
			chars[i] = ( char) ( chars[i] ^ key);
		}
		return new String( chars).intern();
	}

	static {
		message = decode( "");
	}

}
