package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

/**
 * A mode of a theme element, i.e. how the element chooses its resources.
 */
@CodeGroup("cezanne-core")
public abstract class Mode implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final Size.Type sizeType;

	protected Mode(Size.Type sizeType) {
		// A null size type becomes ABSOLUTE, so getSizeType never returns null.
		this.sizeType = sizeType == null ? Size.Type.ABSOLUTE : sizeType;
	}

	public Size.Type getSizeType() {
		return sizeType;
	}
}
