package de.gardarix.cezanne.uidefaults;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.theme.filter.FilteredColor;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.cezanne.util.IteratorEnumeration;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.swing.UIDefaults;
import javax.swing.event.SwingPropertyChangeSupport;

/**
 * A custom {@link UIDefaults}. Values are resolved by a 
 * {@link UIDefaultsResolver}, bundled values are read from resource 
 * bundles and every lookup is traced.<p/>
 * 
 * Third-party clients may not use this class directly.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneUIDefaults extends UIDefaults {
	
	/** UID to be used for serialization. */
	private static final long serialVersionUID = 1L;

	/** The masked texts used by this class. */
	private static final String[] messages = 
			decodeAll(new int[] {6, 72, 68, 114, 109}, "", "", "", "", "");

	/** The logger to be used. */
	protected static final CezanneLogger logger = 
			CezanneLogger.getLogger(CezanneUIDefaults.class);
	
	/** This object is used as a marker. */
	protected static final Object pendingMarker = new String(messages[4]);
	
	/** The look and feel associated to this UIDefaults. @see #getLookAndFeel() */
	protected CezanneLookAndFeel lookAndFeel;
	
	/** The property change support implementation. */
	protected SwingPropertyChangeSupport changeSupport;
	
	/** The value store referenced. */
	protected UIDefaultsResolver valueStore;
	
	/** An object to track lookups. */
	protected UIDefaultsTracer lookupTracker;
	
	/** A counter for errors. */
	protected int errorCount;
	
	/** The bundles currently included. */
	protected BundleStore bundles;
	
	/**
	 * Creates an instance of this UIDefaults-compliant implementation. 
	 * @param laf the look and feel referenced
	 */
	public CezanneUIDefaults(CezanneLookAndFeel laf) {
		super(1, 1.0f);
		
		// Store fields.
		this.lookAndFeel = laf;
		this.valueStore = new UIDefaultsResolver(this);
		this.bundles = new BundleStore();
		this.lookupTracker = new UIDefaultsTracer(this);
		
		// Initialize fields.
		setDefaultLocale(Locale.getDefault());
		
		registerBundle(messages[0]);
	}

	/**
	 * Reverses the XOR masking of the given texts, using the given key.
	 */
	private static String[] decodeAll(int[] key, String... texts) {
		String[] decoded = new String[texts.length];
		for(int index = 0; index < texts.length; index++) {
			char[] chars = texts[index].toCharArray();
			for(int i = 0; i < chars.length; i++) {
				chars[i] = (char)(chars[i] ^ key[i % key.length]);
			}
			decoded[index] = new String(chars).intern();
		}
		return decoded;
	}

	/**
	 * Sets the <tt>defaultLocale</tt> of the this UIDefaults, which
	 * is a protected field.
	 */
	@Override
	public void setDefaultLocale(Locale l) {
		super.setDefaultLocale(l);
		bundles.setDefaultLocale(l);
	}

	/**
	 * Adds an additional ResourceBundle to this UIDefaults. If
	 * <tt>bundleName</tt> is <tt>null</tt>, it has no effect.
	 */
	@Override
	public synchronized void addResourceBundle(String bundleName) {
		bundles.addResourceBundle(bundleName);
	}
	
	/**
	 * Registers a bundle through the skin value class. If that class
	 * cannot load the bundle, it is added to the plain bundle support
	 * of the bundle store.<p/>
	 * 
	 * Use {@link #addResourceBundle(String)} instead to add bundles 
	 * in your client code. 
	 */
	public synchronized void registerBundle(String bundleName) {
		bundles.registerBundle(bundleName);
	}

	/**
	 * Remove a bundle name that was added with <tt>addResourceBundle</tt>
	 * or <tt>registerBundle</tt>. If <tt>bundleName</tt> is <tt>null</tt>,
	 * it has no effect.
	 */
	@Override
	public synchronized void removeResourceBundle(String bundleName) {
		bundles.removeResourceBundle(bundleName);
	}

	/**
	 * Stores all given values.
	 */
	public void storeAll(Map<String, Object> values) {
		valueStore.setOverrides(values);
	}
	
	/**
	 * Returns the look and feel associated to this UIDefaults.
	 */
	public CezanneLookAndFeel getLookAndFeel() {
		return lookAndFeel;
	}
	
	/**
	 * Returns the value store internally used by this UIDefaults.
	 */
	public UIDefaultsResolver getValueStore() {
		return valueStore;
	}	
	
	@Override
	public Object get(Object key) {
		// Get all values from store.
		Object value = resolveValue(key);
		
		// Use getter to use ResourceBundles?
		if(value == null) {
			value = getBundled(key, null);
		}

		// Trace to support run-time skin development.
		lookupTracker.traceLookup(key, value);
		
		// Return evaluated value.
		return value;
	}
	
	@Override
	public Object get(Object key, Locale l) {
		// Get all values from store.
		Object value = resolveValue(key);
		
		// Use getter to use ResourceBundles?
		if(value == null) {
			value = getBundled(key, l);
		}

		// Trace to support run-time skin development.
		lookupTracker.traceLookup(key, value);
		
		// Return evaluated value.
		return value;
	}
	
	/**
	 * Returns the bundled value that is associated to the given key.<p/>
	 * 
	 * The default implementation asks the bundle store.
	 */
	protected Object getBundled(Object key, Locale locale) {
		return bundles.get(key, locale);
	}
	
	/**
	 * Resolves the value, which is also the main purpose of this UIDefaults 
	 * implementation. Lazy values are created once and stored in place of 
	 * the lazy value; while a value is being created, other threads wait for 
	 * it. Active values are evaluated on each lookup.<p/>
	 * 
	 * If a lazy value fails to create its value, a warning is logged and the
	 * lazy value is kept.
	 */
	protected Object resolveValue(Object key) {
		// Resolve with the internal resolver.
		Object value = valueStore.resolve(key);

		// Plain values need no further handling.
		if(value != pendingMarker 
				&& !(value instanceof ActiveValue) 
				&& !(value instanceof LazyValue)) {
			return value;
		}

		synchronized(CezanneUIDefaults.this) {
			value = valueStore.resolve(key);
            
			if(value == null) {
				return null;
			}
            
			// In case the CezanneUIDefaults awaits some value, wait for it.
			if(value == pendingMarker) {
				while(true) {
					try {
						wait();
					}
					catch(InterruptedException ex) {
						// Keep waiting for the value.
					}
	                
					Object resolved = valueStore.resolve(key);
					if(resolved != pendingMarker) {
						return resolved;
					}
				}
			}

			// Mark lazy values as pending while they are created.
			if(value instanceof LazyValue) {
				valueStore.setValue(key, pendingMarker);
			}
		}

		// Handle possible lazy values.
		if(value instanceof LazyValue) {
			// Evaluate value in order to transform it.
			try {
				value = ((LazyValue)value).createValue(this);
			}
			catch(Exception ex) {
				logger.warn(this, messages[1] + key + messages[2], ex);
			}
			finally {
				synchronized(CezanneUIDefaults.this) {
					valueStore.setValue(key, value);
	                notifyAll();           
				}
			}
		}

		if(value instanceof ActiveValue) {
			// Evaluate ActiveValue in order to transform it and publish it to clients.
			value = ((ActiveValue)value).createValue(this);
		}

		// Return the (possibly) computed value.
		return value;
	}
	
	@Override
	public Object put(Object key, Object value) {
		Object oldValue = valueStore.setValue(key, value);
		
		// Fire the change for string keys, without their bracketed parts.
		if(key instanceof String) {
			firePropertyChange(stripBrackets((String)key), oldValue, value);
		}
		
		return oldValue;
	}
	
	/**
	 * Removes all parts enclosed in '[' and ']' characters from the
	 * given value.
	 */
	protected String stripBrackets(String value) {
		int len = value.length();

		// Find leading bracket.
		int start = -1;
		for (int i = 0; i < len; i++) {
			if (value.charAt(i) == '[') {
				start = i;
				break;
			}
		}
		
		// In case there is no bracket, just return the value.
		if(start == -1) {
			return value;
		}

		// Filter leading and following braces.
		StringBuilder builder = new StringBuilder(value.length());
		builder.append(value.substring(0, start));

		boolean leading = true;
		for(int i = start + 1; i < len; i++) {
			char cha = value.charAt(i);
			
			if(leading) {
				if(cha == ']') {
					leading = false;
				}
			}
			else if(cha == '[') {
				leading = true;
			}
			else {
				builder.append(cha);
			}
		}

		return builder.toString();
	}

	@Override
	public void putDefaults(Object[] keyValueList) {
		// Just store value keys.
		for(int i = 0; i < keyValueList.length; i += 2) {
			valueStore.setValue(keyValueList[i], keyValueList[i + 1]);
		}
		
		// Fire the synthetic event.
		firePropertyChange(messages[3], null, null);
	}
	
	@Override
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		// Instantiate property change support implementation.
		if(changeSupport == null) {
			changeSupport = new SwingPropertyChangeSupport(this);
		}
		
		// Add listener.
		changeSupport.addPropertyChangeListener(listener);
	}
	
	@Override
	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		// Remove listener if there is a property change support.
		if(changeSupport != null) {
			changeSupport.removePropertyChangeListener(listener);
		}
	}
	
	@Override
	public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
		// Without property change support, there are no listeners.
		if(changeSupport == null) {
			return new PropertyChangeListener[0];
		}
		else {
			return changeSupport.getPropertyChangeListeners();
		}
	}
	
	/**
	 * Fires the property change event. Changes of filtered colors are fired
	 * without old and new value.
	 */
	@Override
	protected void firePropertyChange(
			String propertyName, Object oldValue, Object newValue) {
		
		if(oldValue instanceof FilteredColor) {
			oldValue = null;
			newValue = null;
		}
		
		// Let the property change support notify the listeners.
		if(changeSupport != null) {
			changeSupport.firePropertyChange(propertyName, oldValue, newValue);
		}
	}
	
	/**
	 * Clears all values from this UIDefaults.
	 */
	@Override
	public synchronized void clear() {
		valueStore.clearValues();
	}
	
	/**
	 * Returns a clone of this object. Not supported.
	 */
	@Override
	public synchronized Object clone() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public synchronized boolean contains(Object value) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Returns whether the UIDefaults contains a value stored to the given key.
	 */
	@Override
	public synchronized boolean containsKey(Object key) {
		return valueStore.resolve(key) != null;
	}
	
	@Override
	public boolean containsValue(Object value) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public synchronized Enumeration<Object> elements() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public Set<Map.Entry<Object, Object>> entrySet() {
		Set<Map.Entry<Object, Object>> entries = new HashSet<Map.Entry<Object,Object>>();
		for(Object key : keySet()) {
			entries.add(new Entry<Object, Object>(key, get(key)));
		}
		return entries;
	}

	@Override
	public synchronized boolean equals(Object obj) {
		return obj == this;
	}
	
	@Override
	public synchronized int hashCode() {
		return System.identityHashCode(this);
	}
	
	@Override
	public synchronized boolean isEmpty() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public Set<Object> keySet() {
		// Add local and additional keys.
		Set<Object> keys = new HashSet<Object>();
		keys.addAll(super.keySet());
		keys.addAll(valueStore.keys());

		// Return the whole key-set.
		return keys;
	}
	
	@Override
	public synchronized Enumeration<Object> keys() {
		return new IteratorEnumeration<Object>(keySet().iterator());
	}
	
	@Override
	protected void rehash() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public synchronized Object remove(Object key) {
		return put(key, null);
	}
	
	@Override
	public synchronized int size() {
		return keySet().size();
	}
	
	/**
	 * Factory method to create a new {@link DescriptionBuilder} target 
	 * that shall be used to generate string description.
	 */
	protected DescriptionBuilder createDump() {
		return new DescriptionBuilder(this);
	}
	
	@Override
	public synchronized String toString() {
		return createDump().toString();
	}
	
	@Override
	public Collection<Object> values() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Override for count errors.
	 */
	@Override
	protected void getUIError(String msg) {
		errorCount++;
		
		// Let UIDefaults continue.
		super.getUIError(msg);
	}
	
	/**
	 * Returns the number of errors counted.<p/>
	 * 
	 * The result may be stored and compared later to find out whether
	 * errors occurred in the meantime.
	 */
	public int getErrorCount() {
		return errorCount;
	}
	
	/**
	 * A UIDefaults which reads values from resource bundles and caches 
	 * them per {@link Locale}.
	 */
	protected static class BundleStore extends UIDefaults {
		
		/** UID to be used for serialization. */
		private static final long serialVersionUID = 1L;

		/** The masked texts used by this class. */
		private static final String[] messages = 
				decodeAll(new int[] {119, 101, 60, 61, 116}, "", "", "", "");
		
		/** Default result of the load method. */
		protected static final Object pendingMarker = new Object();
		
		/** The value-type to access skin value. */
		protected static final SafeType valueType = new SafeType(messages[0]);
		
		/** The static method to access the skin value class. */
		protected static final SafeMethod.NoArgMethod<Object, Object> lookupMethod =
				new SafeMethod.NoArgMethod<Object, Object>(valueType, messages[3], null);
		
		/** The name-type to pass the bundle name with. */
		protected static final SafeType nameType = new SafeType(messages[1]);
		
		/** The static method to load the bundle in the low-level skin value class. */
		protected static final SafeMethod.TwoArgMethod<
				Object, Object, UIDefaults, String> loadMethod = 
				new SafeMethod.TwoArgMethod<Object, Object, UIDefaults, String>(
						nameType, messages[2], new SafeType(UIDefaults.class), 
						new SafeType(String.class), pendingMarker);
		
		
		/** The bundle names. */
		protected Vector<String> bundleNames;
		
		/** Locale-specific caches. */
		protected Map<Locale, Map<String, Object>> localeCache = 
				new HashMap<Locale, Map<String, Object>>();
		
		/** Creates an instance of this implementation. */
		public BundleStore() {
			super(1, 1.0f);
		}

		/**
		 * Adds the bundle name to the names read by this store, unless it
		 * is already present. If <tt>bundleName</tt> is <tt>null</tt>, it 
		 * has no effect.
		 */
		@Override
		public synchronized void addResourceBundle(String bundleName) {
			if(bundleName == null) {
				return;
			}
			
			// Create or get list of bundle names added.
			if(bundleNames == null) {
				bundleNames = new Vector<String>(5);
			}
			
			// Only add the bundle name if it was not there before.
			if(!bundleNames.contains(bundleName)) {
				bundleNames.add(bundleName);
				
				// Clear the values that were requested before for all locales.
				localeCache.clear();
			}
		}
		
		public synchronized void registerBundle(String bundleName) {
			// Get the skin value class if possible.
			Object reflection = lookupMethod.invoke(null);
			
			// Load the bundle with the reflection (bundles may access classes)
			Object response = loadMethod.invoke(reflection, this, bundleName);
			
			// Only in case the load method gave its default result, add the bundle here.
			if(response != pendingMarker) {
				return;
			}

			// Add the bundle to this store.
			super.addResourceBundle(bundleName);
		}

		/**
		 * Removes the bundle name from both the plain bundle support and
		 * the bundle names of this store, and clears the cached values.
		 */
		@Override
		public synchronized void removeResourceBundle(String bundleName) {
			// Remove first bundle name.
			super.removeResourceBundle(bundleName);
			if(bundleNames != null) {
				bundleNames.remove(bundleName);
			}
			
			// Clear the values that were requested before for all locales.
			localeCache.clear();
		}
		
		@Override
		public Object get(Object key) {
			return get(key, null);
		}
		
		@Override
		public Object get(Object key, Locale l) {
			// Use bundled value if present.
			Object value = getBundled(key, l);
			
			// Use super-implementation if no bundle value present.
			if(value == null) {
				value = super.get(key, l);
			}
			
			// Return the found value.
			return value;
		}
		
		/**
		 * Returns the bundled value that is associated to the given key.<p/>
		 */
		@SuppressWarnings("unchecked")
		protected Object getBundled(Object key, Locale locale) {
			// Return null if there are no bundles.
			if(bundleNames == null || bundleNames.isEmpty()) {
				return null;
			}
			
			// The current implementation currently only accepts Strings.
			if(key instanceof String == false) {
				return null;
			}
			
			// Inline the superimplementation.
			if(locale == null) {
				locale = getDefaultLocale();
			}
			
			// Accept null locale.
			if(locale == null) {
				return null;
			}
			
			// Access map and get the resource key entry.
			synchronized(this) {
				Map<String, Object> localeMap = getLocaleMap(locale);
				return localeMap.get(key);
			}
		}
		
		/**
		 * Gets the map that is associated to the given locale. If there
		 * already is such a map, this map instance will be returned. If 
		 * there is no such map associated, it will be created and stored.
		 */
		protected Map<String, Object> getLocaleMap(Locale locale) {
			// Get the map already associated to the locale.
			Map<String, Object> value = localeCache.get(locale);
			
			// Create and store the map if there are none.
			if(value == null) {
				value = loadLocaleMap(locale);
				localeCache.put(locale, value);
			}
			
			// Return the value of the locale map.
			return value;
		}

		/**
		 * Loads the map that is associated to a new locale. The returned map 
		 * contains the contents of all resource bundles added; bundles added
		 * later take precedence.
		 */
		@SuppressWarnings("PMD.DescriptionNesting")
		protected Map<String, Object> loadLocaleMap(Locale locale) {
			// Create a new map instance.
			Map<String, Object> values = new HashMap<String, Object>();
			
			// Iterate bundle names to access additional items.
			for(int i = bundleNames.size() - 1; i >= 0; i--) {
				String name = bundleNames.get(i);
				try {
					// Get the target bundle.
					ResourceBundle newBundle = ResourceBundle.getBundle(name, locale);

					// Iterate values.
					Enumeration<String> keys = newBundle.getKeys();
					while(keys.hasMoreElements()) {
						String key = keys.nextElement();
						
						// Store new value.
						if(values.get(key) == null) {
							values.put(key, newBundle.getObject(key));
						}
					}
				}
				catch(MissingResourceException ex) {
					// Skip bundles that cannot be found.
				}
			}
			
			// Return the new map instance.
			return values;
		}
	}
	
	/**
	 * The entry implementation.
	 */
	protected static class Entry<K, V> implements Map.Entry<K, V> {

		/** The key of the entry. */
		protected K key;
		
		/** The last value of the entry. */
		protected V value;
		
		/** Creates an instance. */
		public Entry(K key, V value) {
			this.key = key;
			this.value = value;
		}

		/**
		 * Returns the entry key.
		 */
		@Override
		public K getKey() {
			return key;
		}

		/**
		 * Gets the value of the entry. If there is no value set, <tt>null</tt>
		 * will be returned. 
		 */
		@Override
		public V getValue() {
			return value;
		}

		/**
		 * Sets the value of this entry.
		 */
		@Override
		public V setValue(V newValue) {
			V oldValue = value;
			value = newValue;
			return oldValue;
		}
		
		/**
		 * Returns whether key and value are equal to those of another entry.
		 */
		@Override
		public boolean equals(Object obj) {
			// Get directly.
			if(obj == this) {
				return true;
			}

			// Cancel if target is no entry.
			if(!(obj instanceof Map.Entry)) {
				return false;
			}

			// Compare key.
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>)obj;
			if(!CezanneJavaUtil.equals(key, entry.getKey())) {
				return false;
			}
			
			// Compare value.
			if(!CezanneJavaUtil.equals(value, entry.getValue())) {
				return false;
			}
			
			// Success.
			return true;
		}
		
		/** Produces a hash code based on the key and the value. */
		@Override
		public int hashCode() {
			return key.hashCode() ^ (value == null? 0: value.hashCode());
		}
		
		/** Returns string description for the entry. */
		@Override
		public String toString() {
			return key.toString() + "" + value.toString();
		}
	}
}
