/*
 * Builds a Gradient from gradient stop children. buildElement creates the starting gradient,
 * either a clone of the gradient it is given or a new empty one, and buildWithChildren then adds
 * each child stop to the gradient it receives and returns it. Any child that is not a GradientStop
 * makes parsing fail.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.Gradient;
import de.gardarix.cezanne.GradientStop;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * Parses a gradient made of gradient stop children.
 *
 */
@CodeGroup("cezanne-core")
public class StopsHandler extends ThemeElementParser<Gradient> {

	/**
	 * The Singleton Instance.
	 */
	public static final StopsHandler INSTANCE;

	/**
	 * Create a StopsHandler.
	 */
	public StopsHandler() {
		super(NAME, false, true, true);
	}

	@Override
	protected Gradient buildElement(final CezanneThemeParserHandler handler,
		final String qName, final CezanneId item, final Gradient oldGradient,
		final List<ElementAttribute> attributes) throws CezanneThemeParsingException {
		Gradient gradient;
		// When no gradient is supplied, a new empty Gradient is the starting point. Attributes are
		// not read at all here.
		if (oldGradient != null) {
			gradient = oldGradient.clone();
		} else {
			gradient = new Gradient();
		}
		return gradient;
	}

	@Override
	protected Gradient buildWithChildren(final CezanneThemeParserHandler handler,
		final String name, final CezanneId item, final Gradient parent,
		final List<Object> children) throws CezanneThemeParsingException {
		// Stops are added in child order. A non-GradientStop child is reported through
		// unknownAttributeError, even though it is a child rather than an attribute.
		for (Object o : children) {
			if (o instanceof GradientStop) {
				parent.addStop((GradientStop) o);
			} else {
				throw unknownAttributeError(o);
			}
		}
		return parent;
	}
	
	private static final String NAME;
	
	@SuppressWarnings("all")
	private static char[] decode(String s) {
		final char[] c = s.toCharArray();
		for (int i = 0, max = c.length; i < max; i++) {
			c[i] ^= new int[] {123,40,72,10,96}[i % 5];
		}
		return c;
	}

	static {
		NAME = new String(decode("" //
				+ "") )
		;
		// Runs after NAME is assigned, because the constructor reads it.
		INSTANCE = new StopsHandler();
	}	
}
