/*
 * Builds theme objects from XML parse events. SAX callbacks either go to a pushed ContentHandler
 * or are turned into interned names and attribute lists for the name-based startElement,
 * endElement and characters methods. Those methods in turn either go to the top ParseHandler or
 * find an ElementDefinition and take the id, reference and parent attributes out, resolving them
 * through the merged IdScope. They then create the value, record it in the theme mapping and keep
 * a ParsedItem on the ItemStack until the element ends and is completed with its children's
 * values. The theme must be set through setContext or setLoader before parsing, because every
 * mapping access goes through it.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ComponentRegistry;
import de.gardarix.cezanne.ComponentResolver;
import de.gardarix.cezanne.ConfigSource;
import de.gardarix.cezanne.StyleSheet;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.service.CezanneServiceProvider;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.theme.xml.ThemeLoader.ParseHandler;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.SafeCezanneIdHashMap;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneThemeParserHandler extends DefaultHandler implements ParseHandler, AbstractThemeLoader.ElementHandler,
		CezanneServiceProvider<CezanneThemeParserHandler> {

	// Decodes the string table: each character is XORed with a key
	// chosen by its position; at least the first character is decoded.
	static {
		int i = 0;
		String[] strings = new String[24];
		String s = "";
		char[] value;
		int index, code;
		while (i < strings.length) {
			value = s.toCharArray();
			index = 0;
			while (index < value.length) {
				code = value[index];
				switch (index % 5) {
				case 0:
					code ^= 0xa;
					break;
				case 1:
					code ^= 0x70;
					break;
				case 2:
					code ^= 0x65;
					break;
				case 3:
					code ^= 0x23;
					break;
				default:
					code ^= 0x6d;
					break;
				}
				value[index++] = (char) code;
			}
			// Interning lets startElement compare attribute names to these entries with == instead
			// of equals.
			strings[i++] = new String(value).intern();
			s = "";
		}
		STRINGS = strings;
	}

	private static final String[] STRINGS;

	/**
	 * Sentinel cached for names that no service provides, so findElement does the service lookup
	 * only once per name; its parse methods produce null.
	 */
	protected static class NullElement extends ElementDefinition<Object> {

		protected static final NullElement INSTANCE = new NullElement();

		public NullElement() {
			super(null, false, false, false);
		}

		@Override
		protected Object parseElement(CezanneThemeParserHandler handler,
				String name, CezanneId id, Object parent,
				List<ElementAttribute> attributes)
				throws CezanneThemeParsingException {
			return null;
		}

		@Override
		protected Object parseContent(CezanneThemeParserHandler handler,
				String name, CezanneId id, Object parent,
				List<Object> parsedContent) throws CezanneThemeParsingException {
			return null;
		}

	}

	protected ThemeLoader loader;

	protected CezanneTheme theme;

	protected ElementDefinition<?> fallbackElement;

	/**
	 * Holds one ParsedItem per open non-standalone element, plus the trimmed text pieces added
	 * between tags, which endElement collects as children.
	 */
	protected ItemStack items = new ItemStack();

	protected Locator locator;

	/**
	 * Ids whose values were read through getValue. Starting or ending the element with that id
	 * removes it, and endElement refuses to replace a value whose id is still in this set.
	 */
	protected Set<CezanneId> usedIds = new HashSet<CezanneId>();

	/**
	 * Gathers character data across calls until the next start or end tag flushes it.
	 */
	protected StringBuffer textBuffer = new StringBuffer();

	/**
	 * Merged view of every pushed scope; rebuildIdScope replaces it after each push or pop, so
	 * callers should not hold on to an old instance.
	 */
	protected IdScope idScope = new IdScope(null, null, null);

	protected List<IdScope> scopes = new ArrayList<IdScope>();

	protected List<ParseHandler> handlers = new ArrayList<ParseHandler>();

	/**
	 * References waiting for an element's value, keyed by the target id and resolved when the
	 * element with that id ends; each list holds the newest reference first.
	 */
	protected Map<CezanneId, List<PendingReference>> pendingRefs = new HashMap<CezanneId, List<PendingReference>>();

	/**
	 * An identity map, so only the exact interned name string hits the cache; an equal but
	 * non-interned string repeats the service lookup and adds a second entry.
	 */
	protected Map<String, ElementDefinition<?>> elementCache = new IdentityHashMap<String, ElementDefinition<?>>();

	/**
	 * Looks the name up in the cache, then through the service locator, caching NullElement when
	 * nothing is found. A real definition is returned at once; an unknown name either throws (for
	 * one reserved name) or gets the fallback definition, which is looked up once and kept in
	 * fallbackElement.
	 */
	public ElementDefinition<?> findElement(String name)
			throws CezanneThemeParsingException {

		ElementDefinition<?> def = elementCache.get(name);
		if (def == null) {
			def = CezanneServiceLocator.findServiceById(ElementDefinition.class,
					name);
			if (def == null)
				def = NullElement.INSTANCE;
			elementCache.put(name, def);
		}

		if (def != NullElement.INSTANCE)
			return def;

		if (STRINGS[7].equals(name))
			throw new CezanneThemeParsingException(STRINGS[5]);

		if (fallbackElement == null)
			fallbackElement = findElement(STRINGS[6]);

		return fallbackElement;
	}

	/**
	 * Handlers form a stack; while it is non-empty, the top one receives every element and
	 * character event instead of this handler.
	 */
	public void pushHandler(ParseHandler handler) {
		handlers.add(handler);
	}

	/**
	 * Calling this on an empty stack throws IndexOutOfBoundsException from ArrayList.remove(-1).
	 */
	public ParseHandler popHandler() {
		return handlers.remove(handlers.size() - 1);
	}

	/**
	 * Returns this handler when no other is pushed, which is why each event method checks handler
	 * != this before delegating.
	 */
	protected ParseHandler currentHandler() {
		if (handlers.isEmpty())
			return this;
		return handlers.get(handlers.size() - 1);
	}

	public IdScope getIdScope() {
		return idScope;
	}

	public void pushScope(IdScope scope) {
		scopes.add(scope);
		rebuildIdScope();
	}

	/**
	 * Scopes must be popped in reverse push order; the top entry is removed before it is compared
	 * with the argument.
	 */
	public void popScope(IdScope scope) {
		if (scopes.remove(scopes.size() - 1) != scope)
			throw new IllegalArgumentException(STRINGS[10]);
		rebuildIdScope();
	}

	/**
	 * Starts from an empty scope and includes every pushed scope in push order, outermost first.
	 */
	protected void rebuildIdScope() {
		idScope = new IdScope(null, null, null);
		for (int i = 0; i < scopes.size(); i++)
			idScope.include(scopes.get(i));
	}

	public String getID() {
		return null;
	}

	public int getPriority() {
		return 2000;
	}

	/**
	 * Each call returns a fresh handler, so parse state such as the stacks, usedIds and
	 * pendingRefs is never shared between loads.
	 */
	public CezanneThemeParserHandler getService() {
		return new CezanneThemeParserHandler();
	}

	public boolean isSupported() {
		return true;
	}

	public void setContext(ThemeLoader loader, CezanneTheme theme) {
		this.loader = loader;
		this.theme = theme;
	}

	public Locator getLocator() {
		return locator;
	}

	public void setLocator(Locator locator) {
		this.locator = locator;

	}

	public void setDocumentLocator(Locator locator) {
		setLocator(locator);
	}

	public ItemStack getItemStack() {
		return items;
	}

	public Map<String, Object> getTemplateVariables() {
		return theme.getVariables();
	}

	public ThemeLoader getThemeParser() {
		return loader;
	}

	public de.gardarix.cezanne.StyleResolver getStyleStore() {
		return theme.getStyleStore();
	}

	public CezanneThemeLocator getThemeLocator() {
		return theme.getLocator();
	}

	protected SafeCezanneIdHashMap<Object> getMapping() {
		return theme.getMapping();
	}

	public CezanneTheme getTheme() {
		return theme;
	}

	/**
	 * Element-level entry point: flushes pending text, then creates or references the element's
	 * value and pushes its item unless the element is standalone.
	 */
	public void startElement(String name, List<ElementAttribute> attributes)
			throws CezanneThemeParsingException {

		ParseHandler handler = currentHandler();
		if (handler != this) {
			handler.startElement(name, attributes);
			return;
		}

		flushText();
		ElementDefinition<?> element = findElement(name);

		CezanneId id = null;
		CezanneId ref = null;
		CezanneId parent = null;

		// Walks backwards so that remove(i) shifts only entries already visited; for attributes
		// [a, id, b], removing id at index 1 leaves a still at index 0.
		for (int i = attributes.size() - 1; i >= 0; i--) {
			ElementAttribute attr = attributes.get(i);
			String aName = attr.getName();
			String aValue = attr.getValue();

			// Identity comparison matches only interned names; the SAX startElement interns every
			// attribute name before calling here.
			if (STRINGS[15] == aName) {
				id = idScope.resolveId(aValue);
				attributes.remove(i);
			} else if (STRINGS[17] == aName) {
				ref = idScope.resolveId(aValue);
				attributes.remove(i);
			} else if (STRINGS[13] == aName) {
				parent = idScope.resolveId(aValue);
				attributes.remove(i);
			}
		}

		// An element may name a reference or a parent, not both.
		if (ref != null && parent != null)
			throw new CezanneThemeParsingException(STRINGS[18] + name
					+ STRINGS[12]);

		// A reference element allows no other attributes. Its value comes from createFromReference
		// applied to the referenced value, and its item is flagged as a reference, so endElement
		// skips completion for it.
		if (ref != null) {
			if (attributes.size() > 0)
				throw new CezanneThemeParsingException(STRINGS[11] + name
						+ STRINGS[14] + ref + STRINGS[16]);

			@SuppressWarnings("rawtypes")
			Object newVal = invokeElementSimple(element, name, id, getValue(
					ref, Object.class));

			if (id != null)
				putValue(id, newVal);

			if (!element.isStandalone())
				items.push(new ParsedItem(id, newVal, true));
			return;
		}

		@SuppressWarnings("rawtypes")
		Object pVal = null;
		// getValue throws when the parent id has no value yet and adds the parent id to usedIds.
		if (parent != null)
			pVal = getValue(parent, Object.class);
		Object newVal = invokeElement(element, name, id, pVal, attributes);

		// putValue throws if the id is already mapped. Removing the id from usedIds means reads
		// made before this element started do not block its later replacement in endElement.
		if (id != null) {
			putValue(id, newVal);
			usedIds.remove(id);
		}

		// Standalone elements get no item on the stack; endElement completes them with no id,
		// parent or children.
		if (!element.isStandalone())
			items.push(new ParsedItem(id, newVal));
	}

	@SuppressWarnings("unchecked")
	protected <T> T invokeElement(ElementDefinition<T> e, String name,
			CezanneId id, Object parent, List<ElementAttribute> attributes)
			throws CezanneThemeParsingException {
		return e.create(this, name, id, CezanneJavaUtil.valueOrDefault(parent,
				(Object) null),
				attributes);
	}

	@SuppressWarnings("unchecked")
	protected <T> T invokeElementSimple(ElementDefinition<T> e, String name,
			CezanneId id, Object parent) throws CezanneThemeParsingException {
		return e.createFromReference(this, name, id, CezanneJavaUtil.valueOrDefault(parent,
				(Object) null));
	}

	/**
	 * Ends the element either by delegating or by completing the element's value from its children
	 * and replacing the mapped value if completion returns a different object.
	 */
	public void endElement(String name) throws CezanneThemeParsingException {

		ParseHandler handler = currentHandler();
		if (handler != this) {
			handler.endElement(name);
			return;
		}

		flushText();
		ElementDefinition<?> element = findElement(name);

		if (element.isStandalone()) {
			invokeElementWithChildren(element, name, null, null, null);
			return;
		}

		// popChildren returns the items added since this element started, including text items,
		// and pop then returns the element's own item.
		List<ParsedItem> items = this.items.popChildren();
		ParsedItem pItem = this.items.pop();

		// References take no child elements or text; their value was fixed in startElement.
		if (pItem.isReference()) {
			if (items.size() > 0)
				throw new CezanneThemeParsingException(STRINGS[20] + name
						+ STRINGS[22]);
			return;
		}

		CezanneId id = pItem.getId();
		Object pVal = pItem.getValue();
		Object newVal = invokeElementWithChildren(element, name,
				(CezanneId) pItem.getId(), pVal, items);

		// A replaced value is stored with storeValue because putValue would reject the
		// already-mapped id. The usedIds check stops replacement after another element has already
		// read the earlier object.
		if (newVal != pVal) {
			if (id != null) {
				if (usedIds.contains(id))
					throw new CezanneThemeParsingException(STRINGS[21] + name
							+ STRINGS[23] + id + STRINGS[19]);
				storeValue(id, newVal);
			}
			pItem.setValue(newVal);
		}

		if (id != null)
			usedIds.remove(id);

		// Resolve references that were waiting for this id.
		if (id != null) {
			// Each resolve may push onto the item stack, and only the top item after the last
			// resolve is kept. Because lists hold the newest reference first, that is the result
			// of the oldest pending reference.
			List<PendingReference> refs = pendingRefs.get(id);
			if (refs != null) {
				ParsedItem pi = null;
				for (PendingReference ref : refs) {
					ref.resolve(this);
					pi = this.items.peek();
				}

				// The element's item takes the reference flag and value of that top item, and the
				// mapping is updated only when the value actually changes.
				if (pi != null) {
					pItem.setReference(pi.isReference());

					newVal = pi.getValue();
					if (newVal != pItem.getValue()) {
						pItem.setValue(newVal);
						storeValue(id, newVal);
					}
				}
			}
		}
	}

	protected <T> T invokeElementWithChildren(ElementDefinition<T> e,
			String name, CezanneId id, Object parent, List<ParsedItem> children)
			throws CezanneThemeParsingException {
		// Standalone elements pass null children and get an empty immutable list. Otherwise each
		// child's value is copied in stack order.
		List<Object> objects = Collections.emptyList();
		if (children != null) {
			objects = new ArrayList<Object>(children.size());
			for (int i = 0; i < children.size(); i++)
				objects.add(children.get(i).getValue());
		}
		return e.complete(this, name, id,
				CezanneJavaUtil.valueOrDefault(parent, (Object) null), objects);
	}

	public void characters(CharSequence chars)
			throws CezanneThemeParsingException {

		ParseHandler handler = currentHandler();
		if (handler != this) {
			handler.characters(chars);
			return;
		}

		textBuffer.append(chars);
	}

	/**
	 * Called at both start and end tags, so text before and after a child element becomes separate
	 * items. For example, "  \n abc \n" adds a "abc" item with no id, and whitespace-only text
	 * adds nothing.
	 */
	protected void flushText() throws CezanneThemeParsingException {
		if (textBuffer.length() == 0)
			return;
		String value = textBuffer.toString().trim();
		textBuffer.setLength(0);
		if (value.length() > 0)
			items.add(new ParsedItem(null, value));
	}

	public <T> T castValue(Object object, Class<T> type)
			throws CezanneThemeParsingException {
		// Error path for a value of the wrong type; the message names both the expected type and
		// the actual class.
		if (!type.isInstance(object))
			throw new CezanneThemeParsingException(STRINGS[4] + type
					+ STRINGS[2] + object.getClass() + STRINGS[3]);
		return type.cast(object);
	}

	public <T> T getValue(CezanneId id, Class<T> type)
			throws CezanneThemeParsingException {
		// A missing or null mapping entry is an error, so referenced ids must be defined earlier
		// in the document.
		Object obj = getMapping().get(id);
		if (obj == null)
			throw new CezanneThemeParsingException(STRINGS[9] + id
					+ STRINGS[8]);
		// Recorded before the cast, so the id is marked as read even if the cast then fails.
		usedIds.add(id);
		return castValue(obj, type);
	}

	public void putValue(CezanneId id, Object value)
			throws CezanneThemeParsingException {
		// A null id is silently ignored; a duplicate id throws rather than overwriting, unlike
		// storeValue.
		if (id == null)
			return;
		if (getMapping().containsId(id))
			throw new CezanneThemeParsingException(STRINGS[1] + id
					+ STRINGS[0]);

		getMapping().put(id, value);
	}

	protected void storeValue(CezanneId id, Object value) {
		getMapping().put(id, value);
	}

	public void addPendingReference(PendingReference ref) {

		// Uses a LinkedList per id and inserts at the front, so resolution in endElement runs
		// newest first.
		List<PendingReference> list = pendingRefs.get(ref.getId());
		if (list == null) {
			list = new LinkedList<PendingReference>();
			pendingRefs.put(ref.getId(), list);
		}

		list.add(0, ref);
	}

	// --- members used by the SAX based loader and the element parsers of 002 (taken from 002's copy)

	/** current xml loading context of the SAX based loader */
	protected AbstractThemeXmlLoader context;

	/** keeps track of stacked element hierarchy */
	protected ElementStack elementStack = new ElementStack();

	/** current technical node environment constraint */
	protected ThemeNode currentNode = new ThemeNode(null, null, null);

	/** stack of nodes contained in the current node */
	protected List<ThemeNode> nodeStack = new ArrayList<ThemeNode>();

	/** stack of content handlers currently used to delegate SAX events */
	protected List<ContentHandler> contentHandlers = new ArrayList<ContentHandler>();

	/**
	 * Overload for the SAX-based loader; it sets the same theme field that setContext(ThemeLoader,
	 * ...) and setLoader use.
	 */
	public void setContext(AbstractThemeXmlLoader context, CezanneTheme theme) {
		this.context = context;
		this.theme = theme;
	}

	public AbstractThemeXmlLoader getContext() {
		return context;
	}

	public void addContentHandler(ContentHandler contentHandler) {
		contentHandlers.add(contentHandler);
	}

	public ContentHandler removeContentHandler() {
		return contentHandlers.remove(contentHandlers.size() - 1);
	}

	protected ContentHandler currentContentHandler() {
		return contentHandlers.isEmpty() ? this : contentHandlers.get(contentHandlers.size() - 1);
	}

	public ThemeNode getCurrentNode() {
		return currentNode;
	}

	/**
	 * Node stack mirrors the scope stack: each push or pop rebuilds currentNode from scratch by
	 * applying every node in push order.
	 */
	public void pushNode(ThemeNode node) {
		nodeStack.add(node);
		rebuildCurrentNode();
	}

	/**
	 * The top node is removed before it is compared with the argument, so a mismatched pop still
	 * drops it.
	 */
	public void popNode(ThemeNode node) {
		if (nodeStack.remove(nodeStack.size() - 1) != node) {
			throw new IllegalArgumentException(STRINGS[10]);
		}
		rebuildCurrentNode();
	}

	protected void rebuildCurrentNode() {
		currentNode = new ThemeNode(null, null, null);
		for (int i = 0; i < nodeStack.size(); i++) {
			currentNode.apply(nodeStack.get(i));
		}
	}

	public Locator getDocumentLocator() {
		return locator;
	}

	public ElementStack getElementStack() {
		return elementStack;
	}

	public Map<String, Object> getProperties() {
		return theme.getVariables();
	}

	public ComponentRegistry getResources() {
		return theme.getRegistry();
	}

	public <T> T resolve(CezanneId id, Class<T> type) throws CezanneThemeParsingException {
		return getValue(id, type);
	}

	/** Same as {@link #resolve(CezanneId, Class)}; used by the element handlers of de.gardarix.cezanne.theme.xml.handler. */
	public <T> T lookup(CezanneId id, Class<T> type) throws CezanneThemeParsingException {
		return getValue(id, type);
	}

	/** The current id scope, which turns names into ids ({@link IdScope#parse(String)}). */
	public IdScope getIdParser() {
		return getIdScope();
	}

	/** The current id scope, which resolves class name aliases and names ({@link IdScope#toId(String)}). */
	public IdScope getNameResolver() {
		return getIdScope();
	}

	public void store(CezanneId id, Object value) throws CezanneThemeParsingException {
		putValue(id, value);
	}

	public ConfigSource createConfigSource() {
		return new ConfigSource(getThemeLocator());
	}

	public ComponentResolver createComponentResolver(Iterator<Object> locationIterator) {
		return new ComponentResolver(getThemeLocator(), locationIterator);
	}

	public ComponentResolver createResolver(Iterator<Object> locationIterator) {
		return createComponentResolver(locationIterator);
	}

	/**
	 * Converts SAX attributes to ElementAttribute with interned qualified names and interns the
	 * element name, so the identity checks in startElement and the identity-keyed element cache
	 * can match; uri and localName are not used.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		ContentHandler contentHandler = currentContentHandler();
		if (contentHandler != this) {
			contentHandler.startElement(uri, localName, qName, attributes);
			return;
		}
		List<ElementAttribute> list = new ArrayList<ElementAttribute>(attributes.getLength());
		for (int i = 0; i < attributes.getLength(); i++) {
			list.add(new ElementAttribute(attributes.getQName(i).intern(), attributes.getValue(i)));
		}
		startElement(qName.intern(), list);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		ContentHandler contentHandler = currentContentHandler();
		if (contentHandler != this) {
			contentHandler.endElement(uri, localName, qName);
			return;
		}
		// Interning here keeps element names consistent with the identity-keyed cache in
		// findElement.
		endElement(qName.intern());
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		ContentHandler contentHandler = currentContentHandler();
		if (contentHandler != this) {
			contentHandler.characters(ch, start, length);
			return;
		}
		// Copies the range into a new String because SAX parsers may reuse the char array after
		// this call returns.
		characters(new String(ch, start, length));
	}

	// - members used by AbstractThemeLoader --------------------------------------

	protected AbstractThemeLoader themeLoader;

	/**
	 * Third way to set the theme; all three context setters write the same theme field.
	 */
	public void setLoader(AbstractThemeLoader loader, CezanneTheme theme) {
		this.themeLoader = loader;
		this.theme = theme;
	}

	/**
	 * Returns the path of the open elements, outermost first, each named by its id.
	 */
	public String getElementPath() {
		StringBuilder path = new StringBuilder();
		// Walks the open levels of the item stack from the highest level down to 1; a level with
		// no item or no id is shown as "?".
		for (int level = items.starts.size(); level >= 1; level--) {
			ParsedItem item = items.getOpenEntry(level);
			path.append('/').append(item == null || item.getId() == null ? "?" : item.getId().toString());
		}
		return path.toString();
	}

	/** @return This handler, which tells where in the document the parser is. */
	public CezanneThemeParserHandler getParseContext() {
		return this;
	}

	/** @return The locator of the document being parsed, or <code>null</code>. */
	public Locator getLocation() {
		return locator;
	}

	// - members used by the element handlers of the other core copy -----------

	/** @return The handler the element events go to now. */
	public ParseHandler getElementHandler() {
		return currentHandler();
	}

	/**
	 * Ends the element whose content the handler on top of the stack received: removes that handler and ends the
	 * element here.
	 */
	public void handleEndElement(String name) throws CezanneThemeParsingException {
		// The handler is popped before the end event is forwarded, so endElement goes to the next
		// handler down, or to this handler, rather than the one being removed.
		popHandler();
		endElement(name);
	}
}
