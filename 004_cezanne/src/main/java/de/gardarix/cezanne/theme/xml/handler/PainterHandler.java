/*
 * Builds a ThemePainter2 in two steps. parseElement makes a fresh config from the attributes,
 * setting a style copier looked up by id and an enabled flag. parseChildren collects the painter
 * children, takes at most one condition context and one style copier, and requires at least one
 * painter and a copier in the config. It then installs either the single painter or a
 * CompositePainter wrapping all of them in document order.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.StyleCopier;
import de.gardarix.cezanne.condition.CezanneConditionContext;
import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.painter.CompositePainter;
import de.gardarix.cezanne.painter.PainterConfigBuilder;
import de.gardarix.cezanne.painter.ThemePainter2;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ElementDefinition;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * XML element handler that builds a {@link ThemePainter2}.
 */
@CodeGroup("cezanne-core")
public class PainterHandler extends ElementDefinition<ThemePainter2> {
	
	private static final String[] strings = {
		"".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
		"".intern(), "".intern(), "".intern(), "".intern()
	};
	
	/**
	 * Constructor.
	 */
	public PainterHandler() {
		super(strings[0], false, false, true);
	}
	
	@Override
	public ThemePainter2 parseElement(final CezanneThemeParserHandler handler, final String uri, final CezanneId parentId, final ThemePainter2 currentElement, final List<ElementAttribute> attributes)
		throws CezanneThemeParsingException {		
		
		// Each element gets a new builder, and currentElement is never read, so nothing carries
		// over from a previous value.
		final PainterConfigBuilder painterBuilder = new PainterConfigBuilder();
		
		for (ElementAttribute attribute: attributes) {
			String name = attribute.getName();
			if (name == strings[8]) {
				// The id is resolved against the current id scope before the handler fetches the
				// value as a StyleCopier.
				StyleCopier copier = handler.getValue(handler.getIdScope().resolve(attribute.getValue()), StyleCopier.class);
				painterBuilder.setStyleCopier(copier);
			}
			else if (name == strings[7]) {
				painterBuilder.setEnabled(attribute.getBoolean());
			}
			else {
				throw unexpected(attribute);
			}
		}
		
		return new ThemePainter2(painterBuilder);
	}
	
	@Override
	protected ThemePainter2 parseChildren(final CezanneThemeParserHandler handler, final String uri, final CezanneId parentId, final ThemePainter2 currentElement, final List<Object> children)
		throws CezanneThemeParsingException {		
		
		final List<CezannePainter> painters = new ArrayList<CezannePainter>();
		
		for (Object child: children) {
			if (child instanceof CezannePainter) {
				painters.add((CezannePainter)child);
			}
			else if (child instanceof CezanneConditionContext) {
				// A second condition context is an error because the config holds only one.
				if (currentElement.getConfig().getConditionContext() != null) {
					throw new CezanneThemeParsingException(strings[1]);
				}
				currentElement.getConfig().setConditionContext((CezanneConditionContext)child);
			}
			else if (child instanceof StyleCopier) {
				// A copier already present in the config makes this child an error.
				if (currentElement.getConfig().getStyleCopier() != null) {
					throw new CezanneThemeParsingException(strings[3]);
				}
				currentElement.getConfig().setStyleCopier((StyleCopier)child);
			}
			else {
				throw unexpected(child);
			}
		}
		
		// These checks run only after every child has been seen.
		if (painters.size() == 0) {
			throw new CezanneThemeParsingException(strings[5]+this.tagName()+strings[6]);
		}
				
		// Without a copier in the config at this point, the element is rejected.
		if (currentElement.getConfig().getStyleCopier() == null) {
			throw new CezanneThemeParsingException(strings[4]+this.tagName()+strings[2]);
		}
		
		CezannePainter painter;
		
		// A single painter is used directly without a wrapper. Two or more are wrapped in document
		// order, so three children become one composite of three.
		if (painters.size() == 1) {
			painter = painters.get(0);
		}
		else {
			painter = new CompositePainter(painters);
		}
		
		currentElement.getConfig().setPainter(painter);
		
		return currentElement;
	}	
	
}
