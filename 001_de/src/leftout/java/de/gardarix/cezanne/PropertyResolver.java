/*
 * Resolves property keys to values for a CezanneLookAndFeel by walking from a root ReflectiveChain
 * through nested PropertyNode objects, and memoizes each outcome in a map. resolve and setValue
 * both go through lookup, which checks the cache first and evaluates only String keys. evaluate
 * unwraps chains, descends nodes by name through a DebugFlags context, and lets a final Property
 * interpret the rest of the key. Values wrapped in ValueHolder3 act as mutable cells: reads unwrap
 * them and writes update them in place. getKeys merges cached keys with keys reachable from the
 * root, and clearCache makes later lookups evaluate again.
 */
package de.gardarix.cezanne;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import de.gardarix.cezanne.property.Property;
import de.gardarix.cezanne.util.NullSentinel;
import de.gardarix.cezanne.util.log.AbstractLogger;

public class PropertyResolver {
    /**
     * Assigned only at the end of the static initializer, after keys is filled; evaluate uses it
     * to report failures.
     */
    protected static AbstractLogger log;

    private static final long serialVersionUID = 1L;

    protected CezanneLookAndFeel source;

    protected ReflectiveChain root;

    /**
     * Maps each looked-up key to its result as converted by NullSentinel.nullToSentinel, or to a
     * value stored by setValue; entries stay until clearCache.
     */
    protected Map<Object, Object> cache;

    /**
     * We need to cache the values that we evaluate.
     */
    public PropertyResolver(CezanneLookAndFeel source) {
        this.source = source;
        // The static initializer has already filled keys before any instance exists, so its second
        // entry is available here.
        this.root = new ReflectiveChain(PropertyRegistry.class.getName(),
                keys[1]);
        this.cache = new HashMap<Object, Object>();
    }

    /**
     * Resolves the value for a key.
     */
    public Object resolve(Object key) {
        // Reverses the conversion lookup applied, then unwraps a ValueHolder3 so callers see the
        // held value rather than the holder.
        Object l = NullSentinel.sentinelToNull(lookup(key));
        return l instanceof ValueHolder3 ? ((ValueHolder3) l).getValue() : l;
    }

    /**
     * Look at the map for evaluated "names".
     */
    protected Object lookup(Object key) {
        // A hit returns the stored entry, still in converted form, without evaluating again.
        Object cached = cache.get(key);
        if (cached != null)
            return cached;

        Object result = null;
        // Any key that is not a String is cached with the converted form of null.
        if (key instanceof String) {
            DebugFlags context = new DebugFlags(source, (String) key);
            result = evaluate(context);
            // evaluate turns runtime exceptions into a null result, so release is reached unless
            // an Error escapes.
            context.release();
        }
        Object sentinel = NullSentinel.nullToSentinel(result);
        cache.put(key, sentinel);
        return sentinel;
    }

    /**
     * Evaluate a value with the given context.
     */
    protected Object evaluate(DebugFlags context) {
        Object result;
        // The walk depends on this static flag: when it is false, the loop keeps unwrapping chains
        // and descending nodes until the value is neither; when it is true, the loop stops after
        // the first chain invocation or the first node step.
        boolean enabled = DebugFlags.enabled;
        try {
            Object last = root.invokeChained(context);
            for (;;) {
                if (last instanceof ReflectiveChain) {
                    last = ((ReflectiveChain) last).invokeChained(context);
                    if (enabled)
                        break;
                    if (!enabled)
                        continue;
                }
                if (!(last instanceof PropertyNode)) {
                    break;
                }

                PropertyNode parent = (PropertyNode) last;
                // Each node step takes the child for the context's current name and then advances,
                // so the next step uses the following name.
                last = parent.get(context.currentName());
                context.advance();
                if (enabled)
                    break;
            }
            // A Property ends the walk by resolving the part of the key not yet consumed; any
            // other final value, including null, is the result as is.
            if (last instanceof Property) {
                result = ((Property) last).resolveValue(context.remainder());
            } else {
                result = last;
            }
        } catch (RuntimeException e) {
            // Any runtime failure along the walk yields null, which lookup then caches; at debug
            // level the key is logged after the first entry of keys.
            if (log.isDebugEnabled(this)) {
                log.debug(this, keys[0] + context.getKey());
            }
            result = null;
        }
        return result;
    }

    /**
     * Sets a value in the PropertyResolver, returning the previous value, as
     * put does.
     */
    public Object setValue(Object key, Object value) {
        Object old = null;
        // lookup may evaluate and cache the key first, so the old value returned is what resolve
        // would have given.
        Object o = lookup(key);
        // A holder is updated in place and stays in the cache, so every later resolve of this key
        // sees the new value.
        if (o instanceof ValueHolder3) {
            ValueHolder3 holder = (ValueHolder3) o;
            old = holder.getValue();
            holder.setValue(value);
        } else {
            // Otherwise the new value replaces the entry lookup just ensured, and that entry is
            // converted back; a key that evaluated to null therefore returns null here.
            old = cache.put(key, NullSentinel.nullToSentinel(value));
            old = NullSentinel.sentinelToNull(old);
        }
        return old;
    }

    public Set<Object> getKeys() {
        Set<Object> result = new HashSet<Object>();
        // Cached keys include keys that are not Strings and keys set through setValue, which the
        // walk below might not reach.
        result.addAll(cache.keySet());

        // The context starts with a null key, so the root itself never adds a key.
        DebugFlags context = new DebugFlags(source, null);
        try {
            collectKeys(result, context, root);
        } finally {
            context.release();
        }
        return result;
    }

    /**
     * Collects the keys reachable from the given property into the set.
     */
    protected void collectKeys(Set<Object> result, DebugFlags context, Object property) {
        // With the flag false, a node's own key is never added: the method returns after visiting
        // all children, so only values that are not nodes, reached under a non-null key, are
        // added. With the flag true, it returns after the first child.
        boolean enabled = DebugFlags.enabled;
        Object value = property;
        if (value instanceof ReflectiveChain) {
            value = ((ReflectiveChain) value).invokeChained(context);
        }
        if (value instanceof PropertyNode) {
            PropertyNode holder = (PropertyNode) value;
            for (String key : holder.getNames()) {
                Object c = holder.get(key);
                // Each child gets its own context named by its key and advanced once, and that
                // context is released after its subtree is done.
                DebugFlags ctx2 = context.child(key);
                ctx2.advance();
                collectKeys(result, ctx2, c);
                ctx2.release();
                if (enabled)
                    return;
                if (enabled)
                    break;
            }
            if (!enabled)
                return;
        }
        if (context.getKey() != null)
            result.add(context.getKey());
    }

    /**
     * Drops every cached result and every value set through setValue, including ValueHolder3
     * cells.
     */
    public void clearCache() {
        cache.clear();
    }

    // Generated deobfuscation code
    private static final String[] keys;

    static {
        // Fills keys in two passes, XOR-ing each character with a key that repeats every five
        // positions; pass one stores slot 0 and switches to stage 0, pass two stores slot 1,
        // publishes the array and only then creates the logger.
        String[] values = new String[2];
        String[] target = values;
        int index = 0;
        String encoded = "";
        int stage = -1;
        decoding: while (true) {
            int currentStage = stage;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            boolean decode = length <= 1;
            while (true) {
                if (decode) {
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 92;
                            break;
                        case 1:
                            key = 34;
                            break;
                        case 2:
                            key = 9;
                            break;
                        case 3:
                            key = 122;
                            break;
                        default:
                            key = 96;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                    decode = false;
                    continue;
                }
                if (length <= position) {
                    String value = new String(chars).intern();
                    switch (currentStage) {
                        case 0:
                            target[index] = value;
                            keys = values;
                            log = AbstractLogger.getLogger(PropertyResolver.class);
                            break decoding;
                        default:
                            target[index] = value;
                            target = values;
                            index = 1;
                            encoded = "";
                            stage = 0;
                            continue decoding;
                    }
                }
                decode = true;
            }
        }
    }
}
