package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Support for the {@link TransitionPainter} of a look and feel.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public final class TransitionPainterSupport {

	/**
	 * Creates the transition painter of a look and feel; the look and feel's factory creates this factory, so a host
	 * can replace the painter by registering a subclass.
	 */
	public static class Factory {

		public TransitionPainter create(CezanneLookAndFeel lookAndFeel) {
			// Subclasses override this to return a painter of their own.
			return new TransitionPainter(lookAndFeel);
		}
	}

	/**
	 * Only the nested factory is used; the class itself has no instances.
	 */
	private TransitionPainterSupport() {
	}

}
