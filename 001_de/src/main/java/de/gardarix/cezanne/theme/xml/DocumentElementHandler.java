package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.theme.Theme;
import java.util.List;

/**
 * The root element of a theme document: its value is the theme that is read,
 * its children are the values defined in the document.
 */
public class DocumentElementHandler extends ElementHandler<Theme> {
	public static final DocumentElementHandler INSTANCE = new DocumentElementHandler();

	public DocumentElementHandler() {
		super("", false, false, true);
	}

	@Override
	public Theme parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, Theme value, List<AttributeEntry> attributes) throws ThemeException {
		// The root element takes no attributes; the first one given is reported as illegal
		// content.
		if (attributes.size() > 0) {
			throw illegalContent(attributes.get(0));
		}
		return handler.getTheme();
	}

	@Override
	protected Theme applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, Theme value, List<Object> children) throws ThemeException {
		// Parameter and color entries become document values under their own key; any other child
		// is passed over without a check.
		for (Object child : children) {
			if (child instanceof IntFlagEntry) {
				IntFlagEntry entry = (IntFlagEntry) child;
				handler.getValues().put(entry.getKey(), Integer.valueOf(entry.getValue()));
			} else if (child instanceof ColorFlagEntry) {
				ColorFlagEntry entry = (ColorFlagEntry) child;
				handler.getValues().put(entry.getKey(), entry.getColor());
			}
		}
		// The theme is returned unchanged, because children only add document values.
		return value;
	}
}
