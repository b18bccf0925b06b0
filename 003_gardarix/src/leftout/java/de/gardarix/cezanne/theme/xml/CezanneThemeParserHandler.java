/*
 * Turns element events from a theme parse (start, end and character data) into objects. Each
 * element name goes to an ElementHandler found through the service locator, and results that carry
 * an id go into the theme's id mapping. startElement takes out up to three special attributes (a
 * new id, a reference source and an update source), runs the handler's apply step and pushes a
 * ParsedValue unless the handler is standalone. endElement pops that entry, passes the gathered
 * child values to the handler's complete step and stores any replaced result. Pushed listeners
 * take over all events while present, pushed attribute scopes merge into the scope used to build
 * ids, and deferred actions for an id run when that id's element ends.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.StyleResolver;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.service.CezanneServiceProvider;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.theme.xml.ParserContext.ElementListener;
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

import org.xml.sax.Locator;

/**
 * Acts both as the top-level element listener and as its own service provider. getService returns
 * a new instance on each call, so instances obtained that way share none of the stacks, caches or
 * maps below.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneThemeParserHandler implements ElementListener, CezanneServiceProvider<CezanneThemeParserHandler> {
    /**
     * Both stay null until init runs, and every theme accessor below dereferences theme.
     */
    protected ParserContext context;
    protected CezanneTheme theme;

    /**
     * Resolved lazily when the first unknown name arrives, then reused for every later unknown
     * name.
     */
    protected ElementHandler<?> defaultHandler;

    /**
     * Holds one ParsedValue per open non-standalone element, and flushed text is added to it as a
     * child value.
     */
    protected HandlerStack handlers = new HandlerStack();

    protected Locator locator;

    /**
     * Ids read through getReference since their value was last set; endElement refuses to swap the
     * object behind such an id.
     */
    protected Set<CezanneId> pendingIds = new HashSet<CezanneId>();

    protected StringBuffer text = new StringBuffer();

    /**
     * Always the merge of the scopes list, rebuilt from an empty scope on each push and pop.
     */
    protected AttributeScope scope = new AttributeScope(null, null, null);
    protected List<AttributeScope> scopes = new ArrayList<AttributeScope>();

    /**
     * While non-empty, the last listener receives every event in place of this handler.
     */
    protected List<ElementListener> listeners = new ArrayList<ElementListener>();

    protected Map<CezanneId, List<DeferredAction>> deferredActions = new HashMap<CezanneId, List<DeferredAction>>();

    /**
     * Keyed by String identity, so a lookup hits only for the very same String instance. Misses
     * store NULL_HANDLER, so the service lookup for an unknown name runs once per instance.
     */
    protected Map<String, ElementHandler<?>> handlerCache = new IdentityHashMap<String, ElementHandler<?>>();

    /**
     * Tries the cache, then the service locator by name, and marks a miss with NULL_HANDLER. A
     * marked name equal to MESSAGES[5] fails; any other marked name falls back to the handler for
     * MESSAGES[6].
     */
    public ElementHandler<?> getHandler(String name) throws CezanneThemeParsingException {
        ElementHandler<?> handler = handlerCache.get(name);
        if (handler == null) {
            handler = CezanneServiceLocator.findService(ElementHandler.class, name);
            if (handler == null) {
                handler = NullElementHandler.NULL_HANDLER;
            }
            handlerCache.put(name, handler);
        }

        if (handler != NullElementHandler.NULL_HANDLER) {
            return handler;
        }

        // Tested before the fallback, so this one name can never resolve to the default handler.
        if (MESSAGES[5].equals(name)) {
            throw new CezanneThemeParsingException(MESSAGES[7]);
        }

        if (defaultHandler == null) {
            defaultHandler = getHandler(MESSAGES[6]);
        }

        return defaultHandler;
    }

    public void pushListener(ElementListener listener) {
        listeners.add(listener);
    }
    /**
     * Removes the newest listener; on an empty list ArrayList.remove(-1) throws
     * IndexOutOfBoundsException.
     */
    public ElementListener popListener() {
        return listeners.remove(listeners.size() - 1);
    }
    protected ElementListener currentListener() {
        return listeners.isEmpty() ? this
            : listeners.get(listeners.size() - 1);
    }

    public AttributeScope getScope() { return scope; }
    /**
     * Scopes are merged in push order, and the effective scope is rebuilt every time.
     */
    public void pushScope(AttributeScope newScope) {
        scopes.add(newScope);
        rebuildScope();
    }
    /**
     * Pops must mirror pushes in reverse order; passing any scope other than the newest one raises
     * IllegalArgumentException.
     */
    public void popScope(AttributeScope expected) {
        if (scopes.remove(scopes.size() - 1) != expected) {
            throw new IllegalArgumentException(MESSAGES[18]);
        }
        rebuildScope();
    }
    protected void rebuildScope() {
        scope = new AttributeScope(null, null, null);
        for (int i = 0; i < scopes.size(); i ++) {
            scope.mergeFrom(scopes.get(i));
        }
    }

    /* public - CezanneServiceProvider */

    @Override
    public String getID() {
        return null;
    }

    @Override
    public int getPriority() {
        return 2000;
    }

    @Override
    public CezanneThemeParserHandler getService() {
        // A new instance per request gives each parse its own stacks, pending ids and deferred
        // actions.
        return new CezanneThemeParserHandler();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /* public */

    public void init(ParserContext context, CezanneTheme theme) {
        // Must be called before any element event, since startElement and endElement reach the
        // mapping through theme.
        this.context = context;
        this.theme = theme;
    }

    public Locator getLocator() {
        return locator;
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }

    public HandlerStack getHandlers() {
        return handlers;
    }

    public Map<String, Object> getVariables() {
        return theme.getVariables();
    }

    public ParserContext getContext() {
        return context;
    }

    public StyleResolver getStyleStore() {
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

    /* public - ElementListener */

    @Override
    public void startElement(String name, List<ElementAttribute> attributes)
        throws CezanneThemeParsingException
    {
        ElementListener currentListener = currentListener();
        if (currentListener != this) {
            currentListener.startElement(name, attributes);
            return;
        }

        // Text gathered so far belongs to the enclosing element, so it is flushed before the child
        // opens and keeps its place among the siblings.
        flushText();

        ElementHandler<?> handler = getHandler(name);
        CezanneId id = null;
        CezanneId referenceFrom = null;
        CezanneId updateFrom = null;

        // Walking backwards lets attributes be removed by index without skipping entries. If a
        // special attribute appears twice, the earlier occurrence is processed last and wins.
        for (int i = attributes.size() - 1; i >= 0; i --) {
            ElementAttribute attribute = attributes.get(i);
            String attrName = attribute.getName();
            String attrValue = attribute.getValue();

            // These are identity comparisons against interned constants, so a match needs the
            // parser to supply the same pooled String instance.
            if (MESSAGES[11] == attrName) {
                id = scope.createChildId(attrValue);
                attributes.remove(i);
            }
            else if (MESSAGES[10] == attrName) {
                referenceFrom = scope.createChildId(attrValue);
                attributes.remove(i);
            }
            else if (MESSAGES[12] == attrName) {
                updateFrom = scope.createChildId(attrValue);
                attributes.remove(i);
            }
        }

        if (referenceFrom != null && updateFrom != null) {
            throw new CezanneThemeParsingException(MESSAGES[8] + name + MESSAGES[15]);
        }

        // A reference element only reuses an existing value, so any remaining ordinary attribute
        // is an error. Its result is pushed with the flag set, and endElement then skips complete
        // and rejects children.
        if (referenceFrom != null) {
            if (attributes.size() > 0) {
                throw new CezanneThemeParsingException(MESSAGES[14] + name + MESSAGES[13] + referenceFrom + MESSAGES[9]);
            }

            // Reading the source id marks it pending, which freezes its object until that id's own
            // element ends.
            Object value = getReference(referenceFrom, Object.class);
            value = applyHandler(handler, name, id, value);

            if (id != null) {
                setReference(id, value);
            }

            if (! handler.isStandalone()) {
                handlers.push(new ParsedValue(id, value, true));
            }

            return;
        }

        Object previous = null;
        // With no update source the handler starts from null; otherwise it starts from the
        // existing object.
        if (updateFrom != null) {
            previous = getReference(updateFrom, Object.class);
        }

        Object value = applyHandler(handler, name, id, previous, attributes);

        // setReference throws if the id is already mapped. The id is then unmarked, because it now
        // holds a freshly created value.
        if (id != null) {
            setReference(id, value);
            pendingIds.remove(id);
        }

        // Standalone handlers get no stack entry and therefore never receive children.
        if (! handler.isStandalone()) {
            handlers.push(new ParsedValue(id, value));
        }
    }

    protected <T> T applyHandler(ElementHandler<T> handler, String name, CezanneId id, Object value, List<ElementAttribute> attributes)
        throws CezanneThemeParsingException
    {
        return handler.apply(this, name, id, CezanneJavaUtil.defaultIfNull(value, null), attributes);
    }

    protected <T> T applyHandler(ElementHandler<T> handler, String name, CezanneId id, Object value)
        throws CezanneThemeParsingException
    {
        return handler.apply(this, name, id, CezanneJavaUtil.defaultIfNull(value, null));
    }

    @Override
    public void endElement(String name)
        throws CezanneThemeParsingException
    {
        ElementListener currentListener = currentListener();
        if (currentListener != this) {
            currentListener.endElement(name);
            return;
        }

        flushText();

        ElementHandler<?> handler = getHandler(name);

        // A standalone element is completed with null id, value and children, and the result is
        // discarded.
        if (handler.isStandalone()) {
            finishHandler(handler, name, null, null, null);
            return;
        }

        List<ParsedValue> children = handlers.currentChildren();
        ParsedValue top = handlers.pop();

        // Flagged entries come from reference elements. Without children the referenced value
        // stays as it is.
        if (top.isFlag()) {
            if (children.size() > 0) {
                throw new CezanneThemeParsingException(MESSAGES[3] + name + MESSAGES[4]);
            }
            else {
                return;
            }
        }

        CezanneId id = top.getId();
        Object value = top.getValue();
        Object modified = finishHandler(handler, name, top.getId(), value, children);

        // The identity check spots a replacement object. For example, element A defines id x and
        // child B references x, which marks x pending; if A's complete step then returns a new
        // object, B would keep the stale one, so the parse fails.
        if (modified != value) {
            if (id != null) {
                if (pendingIds.contains(id)) {
                    throw new CezanneThemeParsingException(MESSAGES[2] + name + MESSAGES[0] + id + MESSAGES[1]);
                }
                // putReference overwrites without the duplicate check, because the id was already
                // set in startElement.
                putReference(id, modified);
            }

            // Updating the entry means the parent's complete step sees the replacement, not the
            // first object.
            top.setValue(modified);
        }

        if (id != null) {
            pendingIds.remove(id);
        }

        // Actions run head first, so the most recently added action runs first. After each action
        // the top stack entry is taken off, and only the entry taken after the final action
        // decides the element's flag and value.
        if (id != null) {
            List<DeferredAction> deferredActions = this.deferredActions.get(id);
            if (deferredActions != null) {
                ParsedValue toApply = null;
                Iterator<DeferredAction> i = deferredActions.iterator();
                while (i.hasNext()) {
                    DeferredAction action = i.next();
                    action.apply(this);
                    toApply = handlers.takeTop();
                }
                if (toApply != null) {
                    top.setFlag(toApply.isFlag());

                    value = toApply.getValue();
                    if (value != top.getValue()) {
                        top.setValue(value);
                        // A changed value is written both to the entry and to the mapping, keeping
                        // them in step for later references.
                        putReference(id, value);
                    }
                }
            }
        }
    }

    protected <T> T finishHandler(ElementHandler<T> handler, String name, CezanneId id, Object value, List<ParsedValue> children)
        throws CezanneThemeParsingException
    {
        // The standalone path passes null children, so it gets an empty immutable list.
        List<Object> childValues = Collections.emptyList();

        if (children != null) {
            childValues = new ArrayList<Object>(children.size());
            for (int i = 0; i < children.size(); i ++) {
                childValues.add(children.get(i).getValue());
            }
        }

        // Child values keep the order in which the children were added to the stack.
        return handler.complete(this, name, id, CezanneJavaUtil.defaultIfNull(value, null), childValues);
    }

    @Override
    public void characters(CharSequence sequence)
        throws CezanneThemeParsingException
    {
        ElementListener currentListener = currentListener();
        if (currentListener != this) {
            currentListener.characters(sequence);
            return;
        }

        // Character data may arrive in several chunks, so it is only buffered here and turned into
        // one value later.
        text.append(sequence);
    }

    protected void flushText()
        throws CezanneThemeParsingException
    {
        if (text.length() == 0) return;

        // Whitespace-only runs are dropped after the buffer is cleared: "  \n" adds nothing, while
        // " 12 " adds the child "12".
        String txt = text.toString().trim();

        text.setLength(0);

        if (txt.length() > 0) {
            handlers.add(new ParsedValue(null, txt));
        }
    }

    /* protected */

    protected <T> T castValue(Object object, Class<T> type)
        throws CezanneThemeParsingException
    {
        // isInstance accepts subclasses and implementations of the requested type.
        if (! type.isInstance(object)) {
            throw new CezanneThemeParsingException(MESSAGES[21] + type + MESSAGES[22] + object.getClass() + MESSAGES[23]);
        }

        return (T)object;
    }

    /* public */

    public <T> T getReference(CezanneId id, Class<T> type)
        throws CezanneThemeParsingException
    {
        // An id that is absent or maps to null is an error.
        Object result = getMapping().get(id);

        if (result == null) {
            throw new CezanneThemeParsingException(MESSAGES[17] + id + MESSAGES[16]);
        }

        // Marked pending before the cast, so a failed cast still leaves the id pending.
        pendingIds.add(id);

        return castValue(result, type);
    }

    public void setReference(CezanneId id, Object obj)
        throws CezanneThemeParsingException
    {
        // A null id is ignored, which lets callers pass an element's optional id unchecked.
        if (id == null) return;

        if (getMapping().containsId(id)) {
            throw new CezanneThemeParsingException(MESSAGES[19] + id + MESSAGES[20]);
        }

        getMapping().put(id, obj);
    }

    protected void putReference(CezanneId id, Object obj) {
        getMapping().put(id, obj);
    }

    /**
     * Actions are grouped by the id they wait for and run when that id's element ends in
     * endElement.
     */
    public void addDeferredAction(DeferredAction action) {
        List<DeferredAction> actions = deferredActions.get(action.getId());
        if (actions == null) {
            actions = new LinkedList<DeferredAction>();
            deferredActions.put(action.getId(), actions);
        }
        // Inserting at the head makes the latest registration run first.
        actions.add(0, action);
    }

    /**
     * Stands for "no handler registered"; both create methods return null.
     */
    protected static class NullElementHandler extends ElementHandler<Object> {
        /**
         * One shared instance, recognised by identity in getHandler.
         */
        protected static final NullElementHandler NULL_HANDLER = new NullElementHandler();

        public NullElementHandler() {
            super(null, false, false, false);
        }

        @Override
        protected Object createWithAttributes(CezanneThemeParserHandler context, String name, CezanneId id, Object value, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
            return null;
        }

        @Override
        protected Object createWithChildren(CezanneThemeParserHandler context, String name, CezanneId id, Object value, List<Object> children) throws CezanneThemeParsingException {
            return null;
        }
    }

    /**
     * Holds the exception texts and the special element and attribute names compared in getHandler
     * and startElement.
     */
    private static final String[] MESSAGES;

    // message strings are stored XOR-encoded and decoded once at class load
    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        // Each character is XORed with one of five keys chosen by its position modulo 5, so the
        // sixth character reuses the first key.
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int c = 0; c < chars.length; c++) {
                int key;
                switch (c % 5) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 75;
                        break;
                    case 2:
                        key = 39;
                        break;
                    case 3:
                        key = 111;
                        break;
                    default:
                        key = 58;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            // Interning here is what lets startElement compare attribute names with == instead of
            // equals.
            decoded[n] = new String(chars).intern();
        }
        MESSAGES = decoded;
    }
}
