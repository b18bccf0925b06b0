/*
 * Looks up an earlier defined value by the name in its single attribute and wraps it in a
 * ValueHolder for the parent to take over. The element takes no text or children.
 */
package de.gardarix.cezanne.theme.xml;

import java.util.List;

/**
 * An extend element: the value of a named (earlier defined) element, which its
 * parent takes over.
 */
public class ExtendElementHandler extends ElementHandler<ValueHolder> {
	public static final ExtendElementHandler INSTANCE = new ExtendElementHandler();

	public ExtendElementHandler() {
		super("", true, false, false);
	}

	@Override
	public ValueHolder parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, ValueHolder value, List<AttributeEntry> attributes) throws ThemeException {
		String name = null;
		for (AttributeEntry attr : attributes) {
			if (attr.hasName("")) {
				name = attr.getValue();
			} else {
				throw illegalContent(attr);
			}
		}
		// Without the attribute, the ThemeException is raised here, before any lookup runs.
		requireAttribute("", name);
		// The value is asked for as Object.class, so a value of any type can be extended.
		return new ValueHolder(handler.getNamedValue(name, Object.class));
	}

	@Override
	protected ValueHolder applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, ValueHolder value, List<Object> children) throws ThemeException {
		return value;
	}
}
