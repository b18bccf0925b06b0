/*
 * Wraps a UIDefaults table as a write-protected view. Reads go straight to the delegate, and
 * writes through put and putDefaults are filtered by canPut, which checks the delegate's current
 * content and the keys this instance has already written. A key that already has a value in the
 * delegate from elsewhere cannot be overwritten here, but a key first written through this
 * instance stays writable. Every other operation throws UnsupportedOperationException.
 */
package de.gardarix.cezanne.jide;

import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.plaf.ComponentUI;

/**
 * {@link UIDefaults}-implementation that delegates get-calls to another {@link UIDefaults}-instance,
 * but only passes on put-calls for keys that are not yet set or that were written through this instance.
 * All other operations are unsupported.
 */
@CodeGroup("cezanne-jide")
public class RestrictedUIDefaults extends UIDefaults {

	private static final long serialVersionUID = 1L;
	/**
	 * Receives all reads and every accepted write; this instance's inherited Hashtable storage is
	 * never filled, because put and putDefaults do not call their super versions.
	 */
	protected UIDefaults delegate;
	/**
	 * Keys accepted through put or putDefaults; the set only grows, since remove and clear throw.
	 */
	protected Set<Object> writtenKeys;

	public RestrictedUIDefaults(UIDefaults delegate) {
		this.delegate = delegate;
		writtenKeys = new HashSet<Object>();
	}

	@Override
	public Object get(Object key) {
		return delegate.get(key);
	}

	@Override
	public Object get(Object key, Locale l) {
		return delegate.get(key, l);
	}

	@Override
	public Object put(Object key, Object value) {
		// The previous value is read before the check and returned whether or not the write is
		// accepted. Example: if the delegate already holds a value for key k from other code,
		// put(k, v) leaves the delegate unchanged and still returns that value.
		Object oldValue = get( key );
		try {
			if( canPut( key, value ) ) {
				delegate.put( key, value);
				// Recording the key is what lets later puts to it pass canPut once the delegate
				// returns a non-null value for it.
				writtenKeys.add( key);
			}
			return oldValue;
		}
		catch( UnsupportedOperationException e ) {
			throw e;
		}
	}

	@Override
	public void putDefaults(Object[] keyValueList) {
		// The array must alternate keys and values; an odd length throws
		// ArrayIndexOutOfBoundsException when the last value is read.
		List<Object> filteredValues = new ArrayList<Object>( keyValueList.length );
		
		for (int i=0; i<keyValueList.length; i+=2) {
			Object key = keyValueList[i];
			Object value = keyValueList[i+1];
			try {
					if( canPut( key, value ) ) {
						filteredValues.add( key );
						filteredValues.add( value );
						// The key is marked before the batch reaches the delegate, so a repeated
						// key in the same array passes too: for [k, a, k, b] with k unset, both
						// pairs are forwarded in order and the delegate ends with b.
						writtenKeys.add( key);
					}
			}
			catch( UnsupportedOperationException e ) {
				throw e;
			}
		}
		delegate.putDefaults( filteredValues.toArray());
	}

	// Simple logic for determining whether an entry can be written to the UIDefaults:
	// only keys that are not yet set or that were written through this instance.
	protected boolean canPut( Object key, Object value ) {
		// The value is ignored; a key counts as unset whenever the delegate returns null for it.
		boolean canPut = false;
		if( writtenKeys.contains( key )) {
			canPut = true;
		} else {
			if( delegate.get( key ) == null) {
				canPut = true;
			}
		}
		return canPut;
	}

	protected RuntimeException unsupported() {
		// The stack trace is printed when the exception is created, so each unsupported call
		// leaves a trace even if the caller catches it.
		RuntimeException e = new UnsupportedOperationException();
		e.printStackTrace();
		return e;
	}

	/*
	 * below are all unsupported operations
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		throw unsupported();
	}

	@Override
	public void addResourceBundle(String bundleName) {
		throw unsupported();
	}


	@Override
	public void clear() {
		throw unsupported();
	}

	@Override
	public Object clone() {
		throw unsupported();
	}

	@Override
	public boolean contains(Object value) {
		throw unsupported();
	}

	@Override
	public boolean containsKey(Object key) {
		throw unsupported();
	}

	@Override
	public boolean containsValue(Object value) {
		throw unsupported();
	}

	@Override
	public Enumeration<Object> elements() {
		throw unsupported();
	}

	@Override
	public Set<java.util.Map.Entry<Object, Object>> entrySet() {
		throw unsupported();
	}

	@Override
	public boolean equals(Object o) {
		// Since equals, hashCode and toString throw as well, an instance cannot serve as a map
		// key, be compared or be turned into a string.
		throw unsupported();
	}

	@Override
	public PropertyChangeListener[] getPropertyChangeListeners() {
		throw unsupported();
	}
	
	@Override
	public ComponentUI getUI(JComponent target) {
		throw unsupported();
	}

	@Override
	public Class<? extends ComponentUI> getUIClass(String uiClassID,
			ClassLoader uiClassLoader) {
		throw unsupported();
	}

	@Override
	public Class<? extends ComponentUI> getUIClass(String uiClassID) {
		throw unsupported();
	}

	@Override
	public int hashCode() {
		throw unsupported();
	}

	@Override
	public boolean isEmpty() {
		throw unsupported();
	}

	@Override
	public Enumeration<Object> keys() {
		throw unsupported();
	}

	@Override
	public Set<Object> keySet() {
		throw unsupported();
	}

	@Override
	public void putAll(Map<? extends Object, ? extends Object> t) {
		throw unsupported();
	}

	@Override
	public Object remove(Object key) {
		throw unsupported();
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		throw unsupported();
	}

	@Override
	public void removeResourceBundle(String bundleName) {
		throw unsupported();
	}

	@Override
	public void setDefaultLocale(Locale l) {
		throw unsupported();
	}

	@Override
	public int size() {
		throw unsupported();
	}

	@Override
	public String toString() {
		throw unsupported();
	}

	@Override
	public Collection<Object> values() {
		throw unsupported();
	}

}
