package de.gardarix.cezanne;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.ValueHelper;
import de.gardarix.cezanne.util.log.Logger;
import de.gardarix.util.integrated.CodeGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Resolves {@link PropertySource Properties} using a {@link PropertyMap} 
 * and a {@link ResolveContext}.
 */
@CodeGroup("cezanne-core")
public class PropertyResolver {

	private static final long serialVersionUID = 1L;

	protected static Logger log = Logger.getLogger(PropertyResolver.class);
	private static final String logPrefix = decode("");

	protected CezanneLookAndFeel lookAndFeel;
	protected PropertyMap rootNode;
	protected Map<Object, Object> defaults;
	protected Map<Object, Object> overrides;
	protected Map<Object, Object> cache;

	/**
	 * Creates a resolver working with the given Cezanne LAF instance.
	 * 
	 * @param lookAndFeel the containing LAF
	 */
	public PropertyResolver(CezanneLookAndFeel lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
		this.rootNode = new PropertyMap();
		this.overrides = new HashMap<Object, Object>();
		this.cache = new HashMap<Object, Object>();
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();

		for(int i = 0; i < chars.length; i++) {
			int key;

			switch(i % 5) {
				case 0:
					key = 21;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 1;
					break;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		return new String(chars).intern();
	}
	
	/**
	 * Stores default values given as a simple key-value map.
	 * 
	 * @param props the defaults
	 */
	public void setDefaults(Map<String, Object> props) {
		defaults = new HashMap<Object, Object>();
		
		if(props != null) {
			for(Map.Entry<String, Object> e : props.entrySet()) {
				Object val = ValueHelper.wrap(e.getValue());

				if(val instanceof PropertySource) {
					val = new ValueReference((PropertySource)val, null);
				}

				defaults.put(e.getKey(), val);
			}
		}
	}

	public PropertyMap getRootNode() {
		return rootNode;
	}

	/**
	 * Triggers path resolving and converting the value if it is modifiable.
	 * 
	 * @param key the key to resolve the value for
	 * @return the resolved value
	 */
	public Object resolve(Object key) {
		Object val = lookupValue(key);
		val = ValueHelper.unwrap(val);

		if(val instanceof ValueReference) {
			val = ((ValueReference)val).getValue();
		}

		return val;
	}
	
	/**
	 * Looks up the value in the overrides, the defaults or the tree
	 * and caches the result.
	 *
	 * @param key the key to resolve the value for
	 * 
	 * @return the original value
	 */
	protected Object lookupValue(Object key) {
		Object val = cache.get(key);

		if(val != null) {
			return val;
		}

		val = findOverride(key);
		
		if(val == null) {
			val = findDefault(key);
		}

		if(val == null) {
			val = resolvePath(key);
		}

		cache.put(key, val);
		return val;
	}
	
	/**
	 * Resolves the given object as key for the overrides map.
	 *
	 * @param key the key to resolve the value for
	 * 
	 * @return the stored override or <code>null</code>
	 */
	protected Object findOverride(Object key) {
		return overrides.get(key);
	}
	
	/**
	 * Resolves the given object as key for the defaults map.
	 * 
	 * @param key the key to resolve the value for
	 * 
	 * @return the stored default or <code>null</code>
	 */
	protected Object findDefault(Object key) {
		Object val = null;

		if(defaults != null) {
			val = defaults.get(key);
		}

		return val;
	}
	
	/**
	 * Triggers path resolving for a modifiable value.
	 * 
	 * @param key the key to resolve the value for
	 * @return the stored value or <code>null</code>
	 */
	protected Object resolvePath(Object key) {
		if(!(key instanceof String)) {
			return null;
		}
		
		String[] pathSegments = ResolveContext.splitPath((String)key);
		String keySegment = pathSegments[0];

		// Try to get overrides and defaults for first segment
		Object val = findOverride(keySegment);

		if(val == null) {
			val = findDefault(keySegment);
		}
		
		// Nothing stored -> resolve through the tree
		if(val == null) {
			ResolveContext context = new ResolveContext(lookAndFeel, keySegment);
			val = resolveChain(context);
			
			context.release();
		}
		
		// If path had more segments and we found a value reference
		// do additional lookup and resolving
		if(pathSegments[1] != null) {
			if(val instanceof ValueReference) {
				val = ((ValueReference)val).child(pathSegments[1]);
			}
		}

		val = ValueHelper.wrap(val);

		return val;
	}

	/**
	 * Triggers the iterative lookup data structures for resolving the base of a given
	 * path.
	 * 
	 * @param context the resolve context including the path to resolve
	 * @return the raw resolved value or <code>null</code> if not found
	 */
	protected Object resolveChain(ResolveContext context) {
		Object node = rootNode;

		try {
			while(true) {
				// Handle deferred access
				if(node instanceof DeferredNode) {
					node = ((DeferredNode)node).resolve(context);
					continue;
				}
				
				// Walk down the tree
				if(node instanceof PropertyMap) {
					node = ((PropertyMap)node).get(context.currentSegment());
					context.advance();
					continue;
				}
				
				break;
			}

			// Any candidate should instantly be evaluated in given context
			if(node instanceof CezanneProperty) {
				node = ((CezanneProperty)node).get(context.getStyleContext());
			}

			// If we have something modifiable, return a special placeholder
			// and the path still to be resolved
			if(node instanceof PropertySource) {
				String subPath = context.getRemainingPath();
				node = new ValueReference((PropertySource)node, subPath);
			}
		}
		catch(RuntimeException ex) {
			log.warn(this, logPrefix + context.getPath(), ex);
			return null;
		}

		return node;
	}

	/**
	 * Stores the given value, either through the referenced source or in the
	 * overrides map, and resets the cache.
	 * 
	 * <p>Also returns the replaced value.
	 * 
	 * @param key the key under which to store the replacement value
	 * @param val the value to be stored
	 * @return the value to be replaced
	 */
	public Object setValue(Object key, Object val) {
		Object prev = lookupValue(key);
		Object oldVal;
		
		if(prev instanceof ValueReference) {
			ValueReference valRef = (ValueReference)prev;
			oldVal = valRef.getValue();
			valRef.setValue(val);
		}
		else {
			if(val instanceof PropertySource) {
				val = new ValueReference((PropertySource)val, null);
			}
			
			overrides.put(key, ValueHelper.wrap(val));
			oldVal = ValueHelper.unwrap(prev);
		}

		clearCache();
		return oldVal;
	}

	/**
	 * Walks over all property maps to collect direct keys.
	 * 
	 * @return list of keys available in the model
	 */
	public Set<Object> getKeys() {
		Set<Object> keys = new HashSet<Object>();
		keys.addAll(overrides.keySet());

		ResolveContext ctx = new ResolveContext(lookAndFeel, null);
		try {
			collectKeys(keys, ctx, rootNode);
		}
		finally {
			ctx.release();
		}

		return keys;
	}

	/**
	 * Evaluates the link given by the resolve context and value
	 * and triggers recursive key building in maps or adds a new key.
	 * 
	 * @param keys the key list to add values or keys to
	 * @param context the resolve context of the current node
	 * @param value the node at the position of the context
	 */
	protected void collectKeys(Set<Object> keys, ResolveContext context, Object value) {
		// Handle deferred access
		if(value instanceof DeferredNode) {
			value = ((DeferredNode)value).resolve(context);
		}

		// collect all children keys of a map
		if(value instanceof PropertyMap) {
			PropertyMap node = (PropertyMap)value;

			for(String key : node.keys()) {
				Object child = node.get(key);
				ResolveContext childCtx = context.createChild(key);
				
				childCtx.advance();
				
				collectKeys(keys, childCtx, child);
				
				childCtx.release();
			}

			return;
		}

		// This location has always a value in the path
		// and has to be taken as key
		if(context.getPath() != null) {
			keys.add(context.getPath());
		}
	}
	
	/**
	 * Removes all manually set overrides.
	 * 
	 * <p>Also the cache is reset.
	 */
	public void clearOverrides() {
		overrides.clear();
		clearCache();
	}
	
	/**
	 * Removes all cache entries.
	 * 
	 * <p>This requires all paths to be resolved again on next
	 * access.
	 */
	public void clearCache() {
		cache.clear();
	}

	/**
	 * Value reference object for later modifying values.
	 */
	protected static class ValueReference {
		protected PropertySource source;
		protected String key;

		public ValueReference(PropertySource source, String key) {
			this.source = source;
			this.key = key;
		}

		public Object getValue() {
			return source.getProperty(key);
		}

		public void setValue(Object value) {
			source.setProperty(key, value);
		}

		public ValueReference child(String key) {
			return new ValueReference(source, key);
		}
	}

}
