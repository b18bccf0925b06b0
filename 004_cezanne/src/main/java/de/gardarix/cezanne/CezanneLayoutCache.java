package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The laid out icon part of a label or button, reused through the {@link CezanneGraphicsUtils}.
 */
@CodeGroup("cezanne-core")
public class CezanneLayoutCache extends IconElement {

	private static final long serialVersionUID = 1L;

	/**
	 * The utils go to IconElement; this class adds no state of its own.
	 */
	public CezanneLayoutCache(CezanneGraphicsUtils utils) {
		super(utils);
	}
}
