package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The kinds of repaint and validation events the {@link RepaintTracker} records.
 */
@CodeGroup("cezanne-explorer")
public enum EventKind {
	/**
	 * The kinds come in pairs: an add with its remove or clean, and a start with its end.
	 */
	ADD_DIRTY,
	MARK_CLEAN,
	ADD_INVALID,
	REMOVE_INVALID,
	PAINT_START,
	PAINT_END,
	VALIDATE_START,
	VALIDATE_END
}
