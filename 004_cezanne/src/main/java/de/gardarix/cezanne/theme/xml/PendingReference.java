package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.util.integrated.CodeGroup;

/**
 * A reference to an id whose element has not been completed yet. When the
 * element with that id ends, the {@link CezanneThemeParserHandler} calls
 * {@link #resolve(CezanneThemeParserHandler)}.
 */
@CodeGroup("cezanne-core")
public abstract class PendingReference {
	/**
	 * The id whose element has to end before resolve is called; fixed once created.
	 */
	protected final CezanneId id;

	public PendingReference(CezanneId id) {
		this.id = id;
	}

	public CezanneId getId() {
		return id;
	}

	public abstract void resolve(CezanneThemeParserHandler handler) throws CezanneThemeParsingException;
}
