package de.gardarix.cezanne.property;

/**
 * State shared by the evaluation of property values.
 */
public class EvalState {

	/**
	 * Plain static counter; increments from several threads are not atomic.
	 */
	public static int evalCount;
}
