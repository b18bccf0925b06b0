package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.binding.BeanHolder;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * A bean holder whose bean is the value of one or more keys of the look and feel defaults: it reads the value of
 * the first key and writes the value to all keys.
 *
 * @param <T> The type of the value.
 */
@CodeGroup("cezanne-devtools")
public class ThemeKeyBinding<T> implements BeanHolder<T> {

	protected final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	protected final Set<String> keys;

	protected final Class<T> valueType;

	public ThemeKeyBinding(Class<T> valueType, Set<String> keys) {
		this.valueType = valueType;
		// The copy keeps the given set's iteration order, so the first key read by getBean stays
		// fixed. Later changes to the caller's set have no effect here.
		this.keys = new LinkedHashSet<String>(keys);
	}

	/** @return The keys of the defaults this binding writes to. */
	public Set<String> getKeys() {
		return Collections.unmodifiableSet(keys);
	}

	@Override
	public T getBean() {
		if (keys.isEmpty()) {
			return null;
		}
		// Only the first key is read. If the keys hold different values, the value of the others
		// is never returned.
		Object value = UIManager.getLookAndFeelDefaults().get(keys.iterator().next());
		return valueType.isInstance(value) ? valueType.cast(value) : null;
	}

	@Override
	public void setBean(T bean) {
		// Read before writing so that listeners receive the previous value of the first key.
		T oldValue = getBean();
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		for (String key : keys) {
			defaults.put(key, bean);
		}
		// The property name is null. PropertyChangeSupport fires nothing when the old and new
		// values are equal and not null.
		changeSupport.firePropertyChange(null, oldValue, bean);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}
}
