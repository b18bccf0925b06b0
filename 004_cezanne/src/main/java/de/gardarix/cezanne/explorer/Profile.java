package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The kinds of repaint manager events recorded by the {@link ExplorerRepaintManager}.
 */
@CodeGroup("cezanne-explorer")
public enum Profile {
	/**
	 * Reordering the constants changes their ordinals and their compareTo order.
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
