/*
 * Takes the value of a variable element from its one recognized attribute or from its single
 * child, never both, and returns it as a ValueHolder.
 */
package de.gardarix.cezanne.theme.xml;

import java.util.List;

/**
 * A variable element: a named value (its value attribute or its text) that later
 * elements refer to by its id.
 */
public class VariableElementHandler extends ElementHandler<ValueHolder> {
	public static final VariableElementHandler INSTANCE = new VariableElementHandler();

	public VariableElementHandler() {
		super("", false, true, true);
	}

	@Override
	public ValueHolder parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, ValueHolder value, List<AttributeEntry> attributes) throws ThemeException {
		for (AttributeEntry attr : attributes) {
			if (attr.hasName("")) {
				// A repeated attribute keeps its later value; any other attribute fails the
				// element.
				value = new ValueHolder(attr.getValue());
			} else {
				throw illegalContent(attr);
			}
		}
		return value;
	}

	@Override
	protected ValueHolder applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, ValueHolder value, List<Object> children) throws ThemeException {
		// Two or more children are rejected, and so is one child together with an attribute value.
		if (children.size() > 1) {
			throw illegalContent(children.get(1));
		}
		if (children.size() == 1) {
			if (value != null) {
				throw illegalContent(children.get(0));
			}
			// A child that is already a ValueHolder is passed on as it is; any other child is
			// wrapped.
			value = children.get(0) instanceof ValueHolder ? (ValueHolder) children.get(0) : new ValueHolder(children.get(0));
		}
		requireAttribute("", value);
		return value;
	}
}
