/*
 * A SAX content handler that turns theme XML into values stored in the Theme's variables map. Each
 * tag name selects one registered ElementHandler, with a fallback handler for unknown tags.
 * startElement separates the id, ref and type attributes from the rest. It then builds a fresh
 * value, optionally seeded from a variable named by type, or resolves a referenced variable,
 * registers it under its id, and opens a PendingNode unless the handler is stateless. endElement
 * gives the collected child values to the handler and stores a replaced value under the id.
 * initialize must come before parsing, because the variable and style accessors read through
 * theme.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.StyleRegistry;
import de.gardarix.cezanne.UrlResolver;
import de.gardarix.cezanne.ValueHolder2;
import de.gardarix.cezanne.property.Property;
import de.gardarix.cezanne.theme.Theme;
import de.gardarix.cezanne.util.CezanneUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ThemeXmlHandler extends DefaultHandler implements ValueHolder2<ThemeXmlHandler> {
	/**
	 * endElement refuses to replace a value whose pendingValues entry is this marker; startElement
	 * itself records null for each new id.
	 */
	protected static final Object placeholder = new Object();
	protected ThumbBoundsFactory model;
	protected Theme theme;
	protected Map<String,ElementHandler<?>> handlers;
	protected ElementHandler<?> defaultHandler;
	/**
	 * This holds the open elements and the child nodes gathered for them, through open, append,
	 * takeChildren and current.
	 */
	protected PresentationModel pendingNodes = new PresentationModel();
	protected Locator locator;
	/**
	 * This holds the ids of elements that have started but not yet ended; endElement removes each
	 * one.
	 */
	protected Map<String, Object> pendingValues = new HashMap<String, Object>();
	/**
	 * Character data is gathered across SAX callbacks until the next tag boundary flushes it.
	 */
	protected StringBuffer textBuffer = new StringBuffer();

	public ThemeXmlHandler() {
		boolean debug = ElementHandler.debugFlag;
		defaultHandler = new FallbackElementHandler();
		handlers = new HashMap<String, ElementHandler<?>>();

		// Handlers are keyed by tag name, so a later registration with the same name replaces an
		// earlier one.
		registerHandler(DocumentElementHandler.INSTANCE);
		registerHandler(StyleParser.INSTANCE.asHandler());
		registerHandler(ColorElementHandler.INSTANCE);
		registerHandler(PainterElementHandler.BACKGROUND);
		registerHandler(PainterElementHandler.FOREGROUND);
		registerHandler(PainterElementHandler.BORDER);
		registerHandler(FontElementHandler.INSTANCE);
		registerHandler(ImageElementHandler.INSTANCE);
		registerHandler(InsetsElementHandler.INSTANCE);
		registerHandler(AlignmentElementHandler.LEFT);
		registerHandler(AlignmentElementHandler.CENTER);
		registerHandler(AlignmentElementHandler.RIGHT);
		registerHandler(DimensionElementHandler.INSTANCE);

		registerHandler(GradientElementHandler.DEFAULT);
		registerHandler(ShapeElementHandler.INSTANCE);
		registerHandler(StrokeElementHandler.INSTANCE);
		registerHandler(FillElementHandler.INSTANCE);
		registerHandler(ShadowElementHandler.INSTANCE);
		registerHandler(TextElementHandler.INSTANCE);
		registerHandler(TransformElementHandler.INSTANCE);
		registerHandler(OffsetElementHandler.INSTANCE);
		registerHandler(VariableElementHandler.INSTANCE);
		registerHandler(ExtendElementHandler.INSTANCE);
		registerHandler(ParameterElementHandler.INSTANCE);
		registerHandler(EffectElementHandler.INSTANCE);
		registerHandler(RectangleElementHandler.INSTANCE);

		registerHandler(HighlightElementHandler.INSTANCE);
		registerHandler(PositionParser.INSTANCE.asHandler());
		registerHandler(SecondaryHandler.INSTANCE);
		registerHandler(PairElementHandler.INSTANCE);

		if (debug) {
			Property.evalCount++;
		}
	}

	@Override
	public int getCount() {
		return 2000;
	}

	@Override
	public ThemeXmlHandler getValue() {
		// Each call builds a handler with its own registry, node stack and buffers, so callers
		// never share parse state.
		return new ThemeXmlHandler();
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	/**
	 * Until this runs, theme is null, and getVariables, getStyles, getResources and getValues
	 * throw NullPointerException.
	 */
	public void initialize(ThumbBoundsFactory model, Theme theme) {
		this.model = model;
		this.theme = theme;
	}

	protected void registerHandler(ElementHandler<?> handler) {
		handlers.put(handler.getTagName(), handler);
	}

	public Locator getLocator() {
		return locator;
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	public PresentationModel getPendingNodes() {
		return pendingNodes;
	}

	public Map<String, Object> getValues() {
		return theme.getValues();
	}

	public ThumbBoundsFactory getModel() {
		return model;
	}

	public StyleRegistry getStyles() {
		return theme.getStyles();
	}

	public UrlResolver getResources() {
		return theme.getResources();
	}

	protected Map<String, Object> getVariables() {
		return theme.getVariables();
	}

	public Theme getTheme() {
		return theme;
	}

	@Override
	public void startElement(String namespaceUri, String localName, String qName,
				 Attributes attributes) throws SAXException {
		boolean debug = ElementHandler.debugFlag;
		// Text read before this tag is attached to the enclosing element before the new node
		// opens.
		flushText();
		String tagName = qName;
		// Lookup uses the qName, so a namespace prefix is part of the key and localName is
		// ignored.
		ElementHandler<?> handler = handlers.get(tagName);
		if (handler == null) {
			handler = defaultHandler;
		}
		
		// defaultHandler is set in the constructor, so this throws only if that field has since
		// been set to null.
		if (handler == null) {
			throw new ThemeException(messages[5] + tagName + messages[2]);
		}
			
		List<AttributeEntry> simpleAttributes = new ArrayList<AttributeEntry>();
		String id = null;
		String ref = null;
		String type = null;
		boolean byReference = false;
		boolean hasExtraAttributes = false;
			
		// The scan runs from last to first, so the attributes a="1" b="2" end up in
		// simpleAttributes as [b, a].
		int i = attributes.getLength() - 1;
		while (i >= 0) {
			String attrName = attributes.getQName(i);
			String attrValue = attributes.getValue(i);
				
			boolean isId = CezanneUtils.equalStrings(attrName, messages[12]);
			if (debug) {
				// leaves the scan early and continues as a reference element
				byReference = true;
				hasExtraAttributes = isId;
				break;
			}
			if (isId) {
				id = attrValue;
			} else if (CezanneUtils.equalStrings(attrName, messages[10])) {
				ref = attrValue;
			} else if (CezanneUtils.equalStrings(attrName, messages[7])) {
				type = attrValue;
			} else {
				simpleAttributes.add(new AttributeEntry(attrName, attrValue));
			}
			i--;
		}

		if (!byReference) {
			// An element may name either a ref or a type, not both.
			if (ref != null && type != null) {
				throw new ThemeException(messages[8] + tagName + messages[11]);
			}

			if (ref == null) {
				Object sibling = null;
				if (type != null) {
					// type names an existing variable whose value seeds the new element; an
					// unknown name throws inside getNamedValue.
					sibling = getNamedValue(type, Object.class);
				}
					
				Object newValue = createElement(handler, tagName, id, sibling, simpleAttributes);
					
				// registerValue rejects an id that is already defined. The pendingValues entry
				// marks the id as open until endElement.
				if (id != null) {
					registerValue(id, newValue);
					pendingValues.put(id, null);
				}
				
				// Stateless handlers open no node, and endElement finishes them without consulting
				// the node stack.
				if (!handler.isStateless()) {
					pendingNodes.open(new PendingNode(id, newValue));
				}
			} else {
				// With ref, the element stands for an existing variable, so any other plain
				// attribute is an error; for example, ref="x" together with width="3" throws.
				byReference = true;
				hasExtraAttributes = simpleAttributes.size() > 0;
			}
		}

		if (byReference) {
			if (hasExtraAttributes) {
				throw new ThemeException(messages[8] + tagName + messages[9] + ref + messages[6]);
			}

			Object value = createAttributeElement(handler, tagName, id, getNamedValue(ref, Object.class));
			if (id != null) {
				registerValue(id, value);
			}

			if (!handler.isStateless()) {
				// The reference flag makes endElement reject children and skip finishing this
				// node.
				pendingNodes.open(new PendingNode(id, value, true));
			}
		}
		
		if (Property.evalCount != 0) {
			ElementHandler.debugFlag = !debug;
		}

	}

	protected <T> T createElement(ElementHandler<T> handler, String tagName, String id, Object sibling, List<AttributeEntry> simpleAttributes) throws ThemeException {
		T result = handler.parse(this, tagName, id, CezanneUtils.castUnchecked(sibling, null), simpleAttributes);

		return result;
	}

	protected <T> T createAttributeElement(ElementHandler<T> handler, String tagName, String id, Object value) throws ThemeException {
		return handler.parseReference(this, tagName, id, CezanneUtils.castUnchecked(value, null));
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Trailing text inside the closing element is appended before its children are taken.
		flushText();
		String tagName = qName;
		ElementHandler<?> handler = handlers.get(tagName);
		if (handler == null) {
			handler = defaultHandler;
		}

		if (handler == null) {
			throw new ThemeException(messages[5] + tagName + messages[2]);
		}
		
		if (handler.isStateless()) {
			finishElement(handler, tagName, null, null, null);
			if (!ElementHandler.debugFlag) {
				return;
			}
		}
		
		List<PendingNode> pendingChildren = pendingNodes.takeChildren();
		PendingNode currentNode = pendingNodes.current();
		// Text inside a reference element also counts as a child here, because flushText appended
		// it.
		if (currentNode.isReference()) {
			if (pendingChildren.size() > 0) {
				throw new ThemeException(messages[8] + tagName + messages[14]);
			}
		} else {
			Object finalValue = finishElement(handler, tagName, currentNode.getId(), currentNode.getValue(), pendingChildren);
			String id = currentNode.getId();

			// When the handler returns a different object, the new value overwrites the id through
			// storeValue. The node's value is updated so that the parent collects the replacement.
			if (finalValue != currentNode.getValue()) {
				if (id != null) {
					if (pendingValues.get(id) == placeholder) {
						throw new ThemeException(messages[8] + tagName + messages[15] + id + messages[13]);
					}
					storeValue(id, finalValue);
				}
				pendingNodes.current().setValue(finalValue);
			}
			// The id is no longer open once its element has ended.
			if (id != null) {
				pendingValues.remove(id);
			}
		}
	}

	protected <T> T finishElement(ElementHandler<T> handler, 
				      String simpleName, 
				      String id, 
				      Object value, 
				      List<PendingNode> pendingChildren) throws ThemeException {
		boolean debug = ElementHandler.debugFlag;
		// A stateless finish passes null children, and the handler receives this empty list
		// instead.
		List<Object> childValues = Collections.emptyList();
		if (pendingChildren != null) {
			childValues = new ArrayList<Object>(pendingChildren.size());
			int i = 0;
			do {
				if (i >= pendingChildren.size()) {
					break;
				}

				// Child values are copied in the order their nodes were appended.
				childValues.add(pendingChildren.get(i).getValue());
				i++;
			} while (!debug);
		}
		
		T result = handler.finish(this, simpleName, id, CezanneUtils.castUnchecked(value, null), childValues);

		return result;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		textBuffer.append(ch, start, length);
	}

	protected void flushText() throws SAXException {
		if (textBuffer.length() == 0) {
			return;
		}
		// Text made only of whitespace is dropped, and other text is trimmed; for example, "  12 "
		// becomes "12".
		String text = textBuffer.toString().trim();
		textBuffer.setLength(0);
		if (text.length() > 0) {
			pendingNodes.append(new PendingNode(null, text));
		}
	}

	/**
	 * getNamedValue calls this only with a non-null value, because it returns earlier for a
	 * missing entry.
	 */
	protected <T> T castValue(Object value, Class<T> type) throws ThemeException {
		if (!type.isInstance(value)) {
			throw new ThemeException(messages[17] + type + messages[16] + value.getClass() + messages[2]);
		}

		return type.cast(value);
	}
	
	public <T> T getNamedValue(String name, Class<T> type) throws ThemeException {
		Object result = getVariables().get(name);

		if (result == null) {
			// One reserved name, compared ignoring case, resolves to null instead of failing.
			if (!name.equalsIgnoreCase(messages[4])) {
				throw new ThemeException(messages[3] + name + messages[2]);
			}
			return null;
		}
						
		return castValue(result, type);
	}
	
	/**
	 * A null id registers nothing. A duplicate id throws, unlike storeValue, which silently
	 * overwrites.
	 */
	protected void registerValue(String name, Object value) throws ThemeException {
		if (name == null) {
			return;
		}
		
		if (getVariables().containsKey(name)) {
			throw new ThemeException(messages[0] + name + messages[1]);
		}

		getVariables().put(name, value);
	}

	protected void storeValue(String name, Object value) {
		getVariables().put(name, value);
	}

	/**
	 * These fragments are joined with tag names, ids and types to build the ThemeException
	 * messages.
	 */
	private static final String messages[] = new String[18];
	static {
		for (int i = 0; i < messages.length; i++) {
			messages[i] = decode("");
		}
	}

	// Decodes an XOR-obfuscated string constant.
	private static String decode(String encoded) {
		char chars[] = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			chars[i] = (char) (chars[i] ^ keyAt(i));
			i++;
		}
		return new String(chars).intern();
	}

	/**
	 * The key has period five, so index 10 uses the same value as index 0.
	 */
	private static int keyAt(int index) {
		switch (index % 5) {
			case 0:
				return 113;
			case 1:
				return 23;
			case 2:
				return 32;
			case 3:
				return 7;
			default:
				return 22;
		}
	}
}
