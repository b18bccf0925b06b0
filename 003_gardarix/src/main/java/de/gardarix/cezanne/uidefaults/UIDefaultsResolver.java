package de.gardarix.cezanne.uidefaults;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.NullMarkers;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A helper class for resolving {@link CezanneUIDefaults} values for different settings for look and feel, overrides and
 * maybe other sources of information.
 * 
 */
@CodeGroup("cezanne-core")
public class UIDefaultsResolver {

    protected static final CezanneLogger logger;

    protected CezanneUIDefaults uiDefaults;

    /**
     * This is a transient context only used for behaviour depending on the current look and feel.
     */
    protected CezanneContext<?> context;

    /**
     * The root defaults table that lookup paths are resolved against.
     */
    protected DefaultsTable defaultsTable;

    /**
     * Overrides currently in effect, see {@link UIDefaultsResolver#setOverrides(Map)}.
     */
    protected Map<Object, Object> overrides;

    /**
     * Values set by {@link UIDefaultsResolver#setValue(Object, Object)}.
     */
    protected Map<Object, Object> values;

    /**
     * A cache for previously found values. This cache is flushed by {@link UIDefaultsResolver#clearCache()}, e.g. from
     * {@link UIDefaultsResolver#setValue(Object, Object)} or {@link UIDefaultsResolver#clearValues()}.
     */
    protected Map<Object, Object> cache;

    private static final String[] STRINGS;

    static {
        // String table, decoded once when the class is loaded
        String[] encoded = new String[] { "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
        logger = CezanneLogger.getLogger(UIDefaultsResolver.class);
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Class constructor.
     * 
     * @param uiDefaults
     *            The current {@link CezanneUIDefaults} instance for which this object handles values and overrides.
     */
    public UIDefaultsResolver(CezanneUIDefaults uiDefaults) {
        this.uiDefaults = uiDefaults;
        this.context = CezanneUtil.createContextForLookAndFeel(this.getUiDefaults()
            .getLookAndFeel());
        this.defaultsTable = new DefaultsTable();
        this.values = new HashMap<Object, Object>();
        this.cache = new HashMap<Object, Object>();
    }

    /**
     * Specify the overrides that are currently in effect. Wrap objects as needed for referenced values, and mark all
     * null values by {@link NullMarkers#wrapNull(java.lang.Object)}.
     * 
     * @param overrides
     *            The overrides map given, or <code>null</code> if no overrides are in effect.
     */
    public void setOverrides(Map<String, Object> overrides) {
        this.overrides = new HashMap<Object, Object>();

        if (overrides != null) {
            for (Map.Entry<String, Object> entry : overrides.entrySet()) {
                Object value = NullMarkers.wrapNull(entry.getValue());
                if (value instanceof ObjectHolder) {
                    value = new HeldValueRef(this.context, (ObjectHolder)value, null);
                }
                this.overrides.put(entry.getKey(), value);
            }
        }
        clearCache();
    }

    /**
     * Accessor for the defaults table.
     * 
     * @return The root defaults table.
     */
    public DefaultsTable getDefaultsTable() {
        return this.defaultsTable;
    }

    /**
     * Searches for a value, returning it directly or resolving a contained {@link ObjectHolder} if it is around.
     * 
     * @param key
     *            The key to resolve.
     * @return The resolved value.
     */
    public Object resolve(Object key) {
        Object fv = NullMarkers.unwrapNull(this.findValue(key));
        if (fv instanceof HeldValueRef) {
            fv = ((HeldValueRef)fv).getValue();
        }
        return fv;
    }

    /**
     * Searches for a value in the cache, the values set, the overrides in effect and finally by interpreting the key as
     * a path of lookup steps or defaults tables. The result is cached.
     * 
     * @param key
     *            The key to address an entry.
     * @return The value found under this key.
     */
    protected Object findValue(Object key) {
        Object value = cache.get(key);
        if (value == null) {
            value = getFromValues(key);
            if (value == null) {
                value = getFromOverrides(key);
            }
            if (value == null) {
                value = resolvePath(key);
            }
            cache.put(key, value);
        }
        return value;

    }

    protected Object getFromValues(Object key) {
        return values.get(key);
    }

    /**
     * @param key
     *            The key to look up.
     * @return The value mapped to this key in the currently effective overrides, or <code>null</code> if no overrides
     *         are in effect or no value is mapped to this key.
     */
    protected Object getFromOverrides(Object key) {
        if (overrides != null) {
            return overrides.get(key);
        }
        return null;

    }

    /**
     * Interprets the key as a path, traversing any {@link LookupStep LookupSteps} and {@link DefaultsTable
     * DefaultsTables} built.
     * 
     * @param key
     *            Key to resolve.
     * @return The requested value or <code>null</code> if nothing was found.
     */
    protected Object resolvePath(Object key) {
        if (key instanceof String) {
            String skey = (String)key;
            if (skey.endsWith(STRINGS[1])) {
                return null;
            }

            String keys[] = LookupState.splitKey(skey);

            Object value = null;
            String subkey = keys[0];
            value = getFromValues(subkey);

            if (value == null) {
                value = getFromOverrides(subkey);
            }
            if (value == null) {
                LookupState ls = new LookupState(this, subkey);
                value = walkPath(ls);
                ls.release();
            }
            subkey = keys[1];
            if (subkey != null) {
                if (value instanceof HeldValueRef) {
                    value = ((HeldValueRef)value).withKey(subkey);
                } else {
                    value = null;
                }
            }
            return NullMarkers.wrapNull(value);
        }
        return null;

    }

    /**
     * Walks a path of {@link LookupStep LookupSteps} and {@link DefaultsTable DefaultsTables} using the given
     * {@link LookupState} instance, returning an intermediate object if finished or a finally resolved value. Runtime
     * exceptions during the walk are logged and give <code>null</code> as a result.
     * 
     * @param state
     *            The lookup state for the path to traverse.
     * @return The value found using this path.
     */
    protected Object walkPath(LookupState state) {
        try {
            Object current = this.defaultsTable;
            while (true) {
                if (current instanceof LookupStep) {
                    current = ((LookupStep)current).step(state);
                    continue;
                }
                if (current instanceof DefaultsTable) {
                    current = ((DefaultsTable)current).getValue(state.getCurrentKey());
                    state.advance();
                    continue;
                }
                if (current instanceof CezanneProperty) {
                    current = ((CezanneProperty)current).get(state.getContext());
                }
                if (!(current instanceof ObjectHolder)) {
                    return current;
                }
                String holderKey = state.getHolderKey();
                current = new HeldValueRef(state.getContext(), (ObjectHolder)current, holderKey);
            }
        } catch (RuntimeException e) {
            logger.warn(this, STRINGS[0] + state.getPath(), e);
            return null;
        }

    }

    /**
     * Sets a value. If the value currently found under this key is a reference to a held value, the new value is
     * written to its holder instead.
     * 
     * @param key
     *            The key to identify the value.
     * @param value
     *            The value to store.
     * @return The value stored formerly under this key, or <code>null</code> if none was mapped before.
     */
    public Object setValue(Object key, Object value) {
        Object ret = null;
        Object oldValue = findValue(key);
        if (oldValue instanceof HeldValueRef) {
            HeldValueRef holderRef = (HeldValueRef)oldValue;
            ret = holderRef.getValue();
            holderRef.setValue(value);
        } else {
            if (value instanceof ObjectHolder) {
                value = new HeldValueRef(context, (ObjectHolder)value, null);
            }
            values.put(key, NullMarkers.wrapNull(value));
            ret = NullMarkers.unwrapNull(oldValue);
        }
        clearCache();
        return ret;
    }

    /**
     * @return The keys that are set in the receiver, for the current look and feel and overrides.
     */
    public Set<Object> keys() {
        Set<Object> keys = new HashSet<Object>();
        keys.addAll(values.keySet());
        if (overrides != null) {
            keys.addAll(overrides.keySet());
        }

        LookupState ls = new LookupState(this, null);

        try {
            collectKeys(keys, ls, defaultsTable);
        } finally {
            ls.release();
        }
        return keys;
    }

    /**
     * Moves along the contents / lookup steps of the provided defaults table, following any {@link LookupStep
     * LookupSteps}.
     * 
     * @param keys
     *            The set to add any collected keys to.
     * @param ls
     *            The current lookup state.
     * @param current
     *            The current node to scan.
     */
    protected void collectKeys(Set<Object> keys, LookupState ls, Object current) {
        if (current instanceof LookupStep) {
            current = ((LookupStep)current).step(ls);
        }
        if (current instanceof DefaultsTable) {
            DefaultsTable table = (DefaultsTable)current;
            for (String key : table.keys()) {
                Object next = table.getValue(key);
                LookupState nls = ls.child(key);
                nls.advance();
                collectKeys(keys, nls, next);
                nls.release();
            }
        } else {
            if (ls.getPath() != null) {
                keys.add(ls.getPath());
            }
        }
    }

    /**
     * Removes all values currently held by this default instance. The defaults table as well as overrides remain in
     * effect.
     */
    public void clearValues() {
        values.clear();
        clearCache();
    }

    /**
     * Removes all cached values from this instance, causing even <code>null</code> values to be searched again in the
     * defaults tables and override maps.
     */
    public void clearCache() {
        cache.clear();
    }

    public CezanneUIDefaults getUiDefaults() {
        return uiDefaults;
    }

    protected static class HeldValueRef {

        protected CezanneContext<?> context;
        protected ObjectHolder holder;
        protected String key;
        protected boolean direct;
        private static final String DIRECT_KEY;

        static {
            DIRECT_KEY = decode("");
        }

        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 68;
                        break;
                    case 1:
                        key = 76;
                        break;
                    case 2:
                        key = 15;
                        break;
                    case 3:
                        key = 107;
                        break;
                    default:
                        key = 38;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }

        /**
         * Class constructor.
         * 
         * @param context
         *            The context for the holder.
         * @param holder
         *            The holder to refer to.
         * @param key
         *            The key for accessing states within the holder.
         */
        public HeldValueRef(CezanneContext<?> context, ObjectHolder holder, String key) {
            this.context = context;
            this.holder = holder;
            this.key = key;
            this.direct = DIRECT_KEY.equals(key);
        }

        public Object getValue() {
            if (this.direct) return this.holder;

            return holder.getHeldValue(this.context, this.key);

        }

        public void setValue(Object value) {
            this.holder.setHeldValue(this.context, this.key, value);
        }

        /**
         * @return A modified reference replacing the old key.
         */
        public HeldValueRef withKey(String key) {
            return new HeldValueRef(context, this.holder, key);
        }

    }

    /**
     * @return The map of the values set directly (checked before overrides and defaults tables).
     */
    public Map<Object, Object> getMap() {
        return values;
    }

}
