package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ComponentRegistry;
import de.gardarix.cezanne.ComponentResolver;
import de.gardarix.cezanne.ConfigSource;
import de.gardarix.cezanne.service.ServiceFactory;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.theme.xml.handler.BackgroundElementHandler;
import de.gardarix.cezanne.theme.xml.handler.BooleanElementHandler;
import de.gardarix.cezanne.theme.xml.handler.BorderHandler;
import de.gardarix.cezanne.theme.xml.handler.ColorElementHandler;
import de.gardarix.cezanne.theme.xml.handler.ConditionElementHandler;
import de.gardarix.cezanne.theme.xml.handler.DefaultElementHandler;
import de.gardarix.cezanne.theme.xml.handler.DimensionElementHandler;
import de.gardarix.cezanne.theme.xml.handler.ElementRegistrationHandler;
import de.gardarix.cezanne.theme.xml.handler.EmptyElementHandler;
import de.gardarix.cezanne.theme.xml.handler.EmptyElementHandler2;
import de.gardarix.cezanne.theme.xml.handler.ExtensionsHandler;
import de.gardarix.cezanne.theme.xml.handler.FileListCellRenderer;
import de.gardarix.cezanne.theme.xml.handler.FillHandler;
import de.gardarix.cezanne.theme.xml.handler.FontElementHandler;
import de.gardarix.cezanne.theme.xml.handler.GradientElementHandler;
import de.gardarix.cezanne.theme.xml.handler.IconElementHandler;
import de.gardarix.cezanne.theme.xml.handler.ImageElementHandler;
import de.gardarix.cezanne.theme.xml.handler.ImportElementHandler;
import de.gardarix.cezanne.theme.xml.handler.IncludeElementHandler;
import de.gardarix.cezanne.theme.xml.handler.InsetsHandler;
import de.gardarix.cezanne.theme.xml.handler.ListHandler;
import de.gardarix.cezanne.theme.xml.handler.ModeHandler;
import de.gardarix.cezanne.theme.xml.handler.NameHandler;
import de.gardarix.cezanne.theme.xml.handler.NoOpHandler;
import de.gardarix.cezanne.theme.xml.handler.NumberElementHandler;
import de.gardarix.cezanne.theme.xml.handler.PaintLayerHandler;
import de.gardarix.cezanne.theme.xml.handler.PointElementHandler;
import de.gardarix.cezanne.theme.xml.handler.PropertyElementHandler;
import de.gardarix.cezanne.theme.xml.handler.RectangleElementHandler;
import de.gardarix.cezanne.theme.xml.handler.ReferenceElementHandler;
import de.gardarix.cezanne.theme.xml.handler.ShadowElementHandler;
import de.gardarix.cezanne.theme.xml.handler.StopsHandler;
import de.gardarix.cezanne.theme.xml.handler.StringElementHandler;
import de.gardarix.cezanne.theme.xml.handler.StrokeElementHandler;
import de.gardarix.cezanne.theme.xml.handler.StyleElementHandler;
import de.gardarix.cezanne.theme.xml.handler.StyleElementHandler2;
import de.gardarix.cezanne.theme.xml.handler.ThemeElementHandler;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.KeyedMapping;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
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

/**
 * This handler parses a Cezanne template file.
 * 
 * @see AbstractThemeXmlLoader
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneThemeParserHandler
		extends DefaultHandler
		implements ServiceFactory<CezanneThemeParserHandler>
{
	/** store reference to current xml loading context */
	protected AbstractThemeXmlLoader context;
	
	/** default element parser to use if nothing is registered for the given element */
	protected ThemeElementParser<?> defaultHandler;
	
	/** map of element handlers mapping element names to parser instances */
	protected Map<String, ThemeElementParser<?>> handlers;
	
	/** current template document locator */
	protected Locator locator;
	
	/** keeps track of stacked element hierarchy */
	protected ElementStack elementStack = new ElementStack();
	
	/** instance of theme that is built */
	protected CezanneTheme theme;
	
	/** id's that are resolved, but not yet registered */
	protected Set<CezanneId> pendingIds = new HashSet<CezanneId>();
	
	/** currently accumulated text for inner text blocks */
	protected StringBuffer textBuffer = new StringBuffer();
	
	/** current technical node environment constraint */
	protected ThemeNode currentNode;
	
	/** stack of nodes contained in the current node */
	protected List<ThemeNode> nodeStack;
	
	/** stack of content handlers currently used to delegate SAX events */
	protected List<ContentHandler> contentHandlers;
	
	/** map of currently registered element writers on id's */
	protected Map<CezanneId, List<ThemeElementWriter>> listeners;
	
	/**
	 * Creates a new parser instance.
	 */
	public CezanneThemeParserHandler()
	{
		defaultHandler = new DefaultElementHandler();
		handlers = new HashMap<String, ThemeElementParser<?>>();
		currentNode = new ThemeNode(null, null, null);
		nodeStack = new ArrayList<ThemeNode>();
		contentHandlers = new ArrayList<ContentHandler>();
		listeners = new HashMap<CezanneId, List<ThemeElementWriter>>();
		
		// register all handlers...
		addHandler(ReferenceElementHandler.INSTANCE);		
		addHandler(ImageElementHandler.INSTANCE);		
		addHandler(IconElementHandler.INSTANCE);		
		addHandler(ColorElementHandler.INSTANCE);		
		addHandler(NumberElementHandler.INTEGER);		
		addHandler(NumberElementHandler.FLOAT);		
		addHandler(NumberElementHandler.DOUBLE);		
		addHandler(FontElementHandler.INSTANCE);		
		addHandler(StringElementHandler.INSTANCE);		
		addHandler(BooleanElementHandler.INSTANCE);		
		addHandler(PaintLayerHandler.background);		
		addHandler(PaintLayerHandler.foreground);		
		addHandler(PaintLayerHandler.border);		
		addHandler(ThemeElementHandler.INSTANCE);
		addHandler(ElementRegistrationHandler.INSTANCE);
		addHandler(DimensionElementHandler.INSTANCE);
		addHandler(PointElementHandler.INSTANCE);
		addHandler(StyleElementHandler2.INSTANCE);
		addHandler(ListHandler.INSTANCE);
		addHandler(GradientElementHandler.INSTANCE);
		addHandler(InsetsHandler.INSTANCE);
		addHandler(RectangleElementHandler.INSTANCE);
		addHandler(StrokeElementHandler.INSTANCE);
		addHandler(BackgroundElementHandler.INSTANCE);
		addHandler(BorderHandler.INSTANCE);
		addHandler(FillHandler.INSTANCE);
		addHandler(StopsHandler.INSTANCE);
		addHandler(NameHandler.INSTANCE);
		addHandler(NoOpHandler.INSTANCE);
		addHandler(ModeHandler.INSTANCE);
		addHandler(ShadowElementHandler.INSTANCE);
		addHandler(PropertyElementHandler.INSTANCE);
		addHandler(ConditionElementHandler.instance);
		addHandler(ImportElementHandler.INSTANCE);
		addHandler(EmptyElementHandler.instance);
		addHandler(EmptyElementHandler2.INSTANCE);
		addHandler(ExtensionsHandler.INSTANCE);
		addHandler(IncludeElementHandler.INSTANCE);
		addHandler(FileListCellRenderer.INSTANCE);

		addHandler(StyleElementHandler.INSTANCE);
	}
	
	/**
	 * Adds an additional content handler to the stack of content handlers.
	 * 
	 * @param historyIdExtractor the additional content handler to add
	 */
	public void addContentHandler(ContentHandler historyIdExtractor)
	{
		contentHandlers.add(historyIdExtractor);
	}
	
	/**
	 * Removes the top-most content handler from the stack of current ones.
	 * 
	 * @return the removed content handler
	 */
	public ContentHandler removeContentHandler()
	{
		return contentHandlers.remove(contentHandlers.size() - 1);
	}
	
	/**
	 * Returns the top-most content handler if any, the parser handler itself otherwise.
	 * 
	 * @return the top-most content handler of the stack
	 */
	protected ContentHandler currentContentHandler()
	{
		return contentHandlers.isEmpty() ? this : contentHandlers.get(contentHandlers.size() - 1); 
	}
	
	/**
	 * Returns the current technical node environment constraints during parsing.
	 * 
	 * @return the current technical node environment constraints
	 */
	public ThemeNode getCurrentNode()
	{
		return currentNode;
	}
	
	/**
	 * Pushes a node onto the stack.
	 * 
	 * @param node the node to push
	 */
	public void pushNode(ThemeNode node)
	{
		nodeStack.add(node);
		rebuildCurrentNode();
	}
	
	/**
	 * Pops the top-most node from the stack. Throws an <code>IllegalArgumentException</code> if the
	 * given node is not the top-most node of the stack.
	 * 
	 * @param node the node to remove
	 */
	public void popNode(ThemeNode node)
	{
		if (nodeStack.remove(nodeStack.size() - 1) != node)
		{
			throw new IllegalArgumentException(S[6]);
		}
		rebuildCurrentNode();
	}	
	
	/**
	 * Rebuilds the current node based on the entry's of the stack of nodes.
	 */
	protected void rebuildCurrentNode()
	{
		currentNode = new ThemeNode(null, null, null);
		for (int i = 0; i < nodeStack.size(); i++)
		{
			currentNode.apply(nodeStack.get(i));
		}				
	}
	
	@Override
	public String getConfigName()
	{
		return null;
	}
	
	@Override
	public int getLoadOrder()
	{
		return 2000;
	}
	
	@Override
	public CezanneThemeParserHandler newInstance()
	{
		return new CezanneThemeParserHandler();
	}
	
	@Override
	public boolean isEnabled()
	{
		return true;
	}	
	
	/**
	 * Prepares the parser handler for document parsing.
	 * 
	 * @param context the current loading context
	 * @param theme the template being built
	 */
	public void setContext(AbstractThemeXmlLoader context, CezanneTheme theme)
	{
		this.context = context;
		this.theme = theme;
	}
	
	/**
	 * Adds an element parser to the parser.
	 * 
	 * @param handler the handler to add
	 */
	@PrivateAPI
	protected void addHandler(ThemeElementParser<?> handler)
	{
		handlers.put(handler.getName2().toLowerCase(), handler);
	}

	/**
	 * Returns the locator positioning information during document parsing.
	 *
	 * @return the locator set during document parsing, or <code>null</code>
	 */
	public Locator getDocumentLocator()
	{
		return locator;
	}

	/**
	 * Sets the current document locator.
	 *
	 * @param locator the current document locator
	 */
	@Override
	public void setDocumentLocator(Locator locator)
	{
		this.locator = locator;
	}

	/**
	 * Returns the current stack of elements being parsed.
	 *
	 * @return the stack of elements being parsed
	 */
	public ElementStack getElementStack()
	{
		return elementStack;
	}

	/**
	 * Returns the properties of the theme being built. 
	 *
	 * @return the theme's properties
	 */
	public Map<String, Object> getProperties()
	{
		return theme.getProperties();
	}

	/**
	 * Returns the current xml loading context.
	 *
	 * @return the context being set up
	 */
	public AbstractThemeXmlLoader getContext()
	{
		return context;
	}

	/**
	 * Returns the component registry of the theme being built.
	 *
	 * @return the resource registry to populate
	 */
	public ComponentRegistry getResources()
	{
		return theme.getRegistry();
	}

	/**
	 * Returns the theme locator of this loading environment.
	 *
	 * @return the theme locator
	 */	
	public CezanneThemeLocator getThemeLocator()
	{
		return theme.getLocator();
	}	
	
	/**
	 * Returns the context-local id-to-object mapping table.
	 *
	 * @return the context-local id mapping table
	 */
	@SuppressWarnings("unchecked")
	protected KeyedMapping<Object> getMappingTable()
	{
		return theme.getMapping();
	}

	/**
	 * Returns the current template being built.
	 * 
	 * @return the template being built
	 */
	public CezanneTheme getTheme()
	{
		return theme;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void startElement(String uri, String localName, String name, Attributes attributes)
		throws SAXException
	{
		ContentHandler contentHandler = currentContentHandler();
		if (contentHandler != this)
		{
			contentHandler.startElement(uri, localName, name, attributes);
			return;
		}		
					
		flushText();
						
		// determine element parser
		ThemeElementParser<?> handler = handlers.get(name.toLowerCase());
		if (handler == null)
		{
			handler = defaultHandler; 
		}
		if (handler == null)
		{
			throw new CezanneThemeParsingException(S[1] + name + S[2]);
		}
				
		// iterate over all attributes found and collect them for further processing
		List<ElementAttribute> attribs = new ArrayList<ElementAttribute>();
		CezanneId id = null, reference = null, parent = null; // the id, referenced id and parent id of the current element
		for (int i = attributes.getLength() - 1; i >= 0; i--)
		{
			final String attributeName = attributes.getQName(i);
			final String attributeValue = attributes.getValue(i);
			
			if (S[11].equalsIgnoreCase(attributeName))
			{
				id = currentNode.resolveId(attributeValue);
			}
			else if (S[12].equalsIgnoreCase(attributeName))
			{
				reference = currentNode.resolveId(attributeValue);
			}
			else if (S[14].equalsIgnoreCase(attributeName))
			{
				parent = currentNode.resolveId(attributeValue);
			}
			else
			{
				attribs.add(new ElementAttribute(attributeName, attributeValue));
			}
		}				
		
		// fail hard if a reference and also parent is set for the same element
		if (reference != null && parent != null)
		{
			throw new CezanneThemeParsingException(S[0] + name + S[9]);
		}

		// a referencing element is created from the referenced one and takes no further attributes
		if (reference != null)
		{
			if (attribs.size() > 0)
			{
				throw new CezanneThemeParsingException(S[0] + name + S[10] + reference + S[13]);	
			}
			Object refElement = createElement(handler, name, id, resolve(reference, Object.class));
			if (id != null) // store under own id, if any
			{
				store(id, refElement);				
			}
			if (!handler.isCompound())
			{
				elementStack.addAndOpen(new ElementEvent(id, refElement, true));
			}
			return;
		}
		
		// resolve the parent element, if any
		Object parentElement = (parent != null) ? resolve(parent, Object.class) : null;
				
		// call template element handler to create new element
		Object element = createElement(handler, name, id, parentElement, attribs);

		// store the element under its id, if any
		if (id != null)
		{
			store(id, element);
			pendingIds.remove(id);
		}
		if (!handler.isCompound())
		{
			elementStack.addAndOpen(new ElementEvent(id, element));
		}
	}

	/**
	 * Convenience method to invoke the user-defined element parsing process 
	 * 
	 * @param handler the handler to call
	 * @param name qualified name
	 * @param id identifier
	 * @param parentElement element which this element is to be added to
	 * @param attribs map of attributes as found in xml
	 * @return user-defined element instance to describe the xml element
	 * @throws CezanneThemeParsingException
	 */	
	protected <T> T createElement(ThemeElementParser<T> handler, String name, CezanneId id,
		Object parentElement, List<ElementAttribute> attribs)
		throws CezanneThemeParsingException
	{
		return handler.parseWithAttributes(this, name, id, CezanneUtil.orDefault(parentElement, null), attribs);
	}

	/**
	 * Convenience method to invoke the user-defined element parsing process 
	 * 
	 * @param handler the handler to call
	 * @param name qualified name
	 * @param id identifier
	 * @param element element being referenced by this element
	 * @return user-defined element instance to describe the xml element
	 * @throws CezanneThemeParsingException
	 */	
	protected <T> T createElement(ThemeElementParser<T> handler, String name, CezanneId id,
		Object element)
		throws CezanneThemeParsingException
	{
		return handler.parse(this, name, id, CezanneUtil.orDefault(element, null));
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException
	{
		ContentHandler contentHandler = currentContentHandler();
		if (contentHandler != this)
		{
			contentHandler.endElement(uri, localName, name);
			return;
		}		
					
		flushText();
				
		// determine element parser
		ThemeElementParser<?> handler = handlers.get(name.toLowerCase());
		if (handler == null)
		{
			handler = defaultHandler; 
		}
		if (handler == null)
		{
			throw new CezanneThemeParsingException(S[1] + name + S[2]);
		}
				
		// compound elements are finished directly
		if (handler.isCompound())
		{
			finishElement(handler, name, null, null, null);
			return;
		}				

		// close the current level and fetch the element it belongs to
		List<ElementEvent> walked = elementStack.closeLevel();
		ElementEvent inElement = elementStack.peek();
		if (inElement.isReference())
		{
			if (walked.size() > 0)
			{
				throw new CezanneThemeParsingException(S[0] + name + S[3]);
			}
			return;
		}
		
		// process based on the current element
		// - if walked list has elements, pass it to the element
		// - write new object to element above in stack
		Object whatBuilt = finishElement(handler, name, inElement.getId(), inElement.getElement(), walked);
		final CezanneId me = inElement.getId(); // id of the element which we close here
		if (whatBuilt != inElement.getElement())
		{
			// a replaced element may not have been resolved by its id before
			if (me != null)
			{
				if (pendingIds.contains(me))
				{
					throw new CezanneThemeParsingException(S[0] + name + S[5] + me + S[4]);
				}
				storeUnchecked(me, whatBuilt);
			}
			elementStack.peek().setElement(whatBuilt);
		}
		if (me != null)
		{
			pendingIds.remove(me);
		}

		// notify all writers registered for this id
		if (me != null)
		{
			List<ThemeElementWriter> list = listeners.get(me);
			if (list != null)
			{
				for (ThemeElementWriter registeredHandler : list)
				{
					registeredHandler.writeTo(this);
				}
			}
		}
	}

	/**
	 * Convenience method to invoke the user-defined element parsing process 
	 * 
	 * @param handler the handler to call
	 * @param name qualified name
	 * @param id identifier
	 * @param element user-defined element instance to describe the xml element
	 * @param walked list of elements encloses in the current element in xml
	 * @return user-defined element instance to describe the xml element
	 * @throws CezanneThemeParsingException
	 */	
	protected <T> T finishElement(ThemeElementParser<T> handler, String name, CezanneId id,
		Object element, List<ElementEvent> walked)
		throws CezanneThemeParsingException
	{
		List<Object> nested;
		if (walked == null)
		{
			nested = Collections.emptyList();	
		}
		else
		{
			nested = new ArrayList<Object>(walked.size());
			for (int i = 0; i < walked.size(); i++)
			{
				nested.add(walked.get(i).getElement());
			}			
		}
		return handler.parseWithChildren(this, name, id, CezanneUtil.orDefault(element, null), nested);
	}	
	
	/**
	 * Adds the given character data to the current text buffer. This method may be called
	 * several times for one text block; the accumulated text is handed on by
	 * {@link #flushText()}.
	 * 
	 * {@inheritDoc}
	 **/
	@Override
	public void characters(char[] ch, int start, int length)
		throws SAXException
	{
		ContentHandler contentHandler = currentContentHandler();
		if (contentHandler != this)
		{
			contentHandler.characters(ch, start, length);
			return;
		}		
		
		textBuffer.append(ch, start, length);
	}
	
	/**
	 * Flushes the accumulated text. If the trimmed text is not empty, it is added as a text
	 * element to the element stack. Called on every start element and end element.
	 */
	protected void flushText()
		throws SAXException
	{
		if (textBuffer.length() == 0)
		{
			return;
		}

		final String textContents = textBuffer.toString().trim();
		textBuffer.setLength(0);
		if (textContents.length() > 0)
		{
			elementStack.add2(new ElementEvent(null, textContents));
		}
	}
	
	/**
	 * Convenience method to properly cast against the given type or fail.
	 *
	 * @param what the object to cast
	 * @param type already resolved class to cast the element against
	 * @return the typed element
	 * @throws CezanneThemeParsingException if the typed object is not of the expected class
	 */
	@SuppressWarnings("unchecked")
	protected <T> T cast(Object what, Class<T> type)
		throws CezanneThemeParsingException
	{
		if (!type.isInstance(what))
		{
			throw new CezanneThemeParsingException(S[8] + type + S[7] + what.getClass() + S[2]);
		}
		return (T) what;
	}
	
	/**
	 * Resolves the template element referenced by the given id and casts it against the
	 * given type.
	 *
	 * @param id the id to resolve
	 * @param type the type the referenced element is expected to be
	 * @return the typed element
	 * @throws CezanneThemeParsingException if there is no entry for the given id or if the typed object is not of the expected class
	 */	
	public <T> T resolve(CezanneId id, Class<T> type)
		throws CezanneThemeParsingException
	{
		Object element = getMappingTable().lookup(id);
		if (element == null)
		{
			throw new CezanneThemeParsingException(S[17] + id + S[2]);
		}
		pendingIds.add(id);
		return cast(element, type);
	}
	
	/**
	 * Stores the id-to-object entry in the context's id map.
	 *
	 * @param id the id to register the object for, if <code>null</code> the entry is ignored
	 * @param cezanneId the object to store
	 * @throws CezanneThemeParsingException if the id is not <code>null</code> and an entry for the given id
	 * already exists
	 **/
	public void store(CezanneId id, Object cezanneId)
		throws CezanneThemeParsingException
	{
		if (id == null)
		{
			return;
		}
		if (getMappingTable().contains(id))
		{
			throw new CezanneThemeParsingException(S[15] + id + S[16]);
		}
		getMappingTable().put(id, cezanneId);
	}
	
	/**
	 * Stores the id-to-object entry in the context's id map. No error handling is done.
	 *
	 * @param id the id to set the object for.
	 * @param parent the object to set
	 **/	
	protected void storeUnchecked(CezanneId id, Object parent)
	{
		getMappingTable().put(id, parent);
	}
	
	/**
	 * Registers the given writer for event notification on the element described by the
	 * writer's identifier. 
	 *
	 * @param writer the writer to register as callback
	 */	
	public void addListener(ThemeElementWriter writer)
	{
		List<ThemeElementWriter> list = listeners.get(writer.getId());
		if (list == null)
		{
			list = new LinkedList<ThemeElementWriter>();
			listeners.put(writer.getId(), list);
		}
		list.add(0, writer);
	}
	
	/**
	 * Creates a new template source configuration helper instance using this parser's theme locator.
	 * 
	 * @return a new instance of <code>ConfigSource</code>
	 */
	public ConfigSource createConfigSource()
	{
		return new ConfigSource(getThemeLocator());
	}
	
	/**
	 * Creates a new component resolver instance using this parser's theme locator.
	 * 
	 * @param locationIterator the locations to resolve against
	 * @return a new instance of <code>ComponentResolver</code>
	 */
	public ComponentResolver createComponentResolver(Iterator<Object> locationIterator)
	{
		return new ComponentResolver(getThemeLocator(), locationIterator);
	}
	
	private static final String S[] = new String[18];
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		for (int i = 0; i < encoded.length; i++)
		{
			S[i] = decode(encoded[i]);
		}
	}
	
	/**
	 * Decodes a string literal by XOR-ing each character with a rotating five-value key.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 86;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 62;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
