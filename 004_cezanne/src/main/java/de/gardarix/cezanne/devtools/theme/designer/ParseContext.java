package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.ThemeSettings;
import de.gardarix.cezanne.devtools.ThemeSettings.ThemeProperty;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.UIDefaults;

/**
 * The theme properties that the theme designer works on: the properties of a
 * {@link ThemeSettings} chain whose type is one of the given types, and their
 * values in the {@link UIDefaults}. Changes of the defaults are passed on to
 * the listeners.
 */
@CodeGroup("cezanne-tools")
public class ParseContext implements PropertyChangeListener {

	protected final UIDefaults defaults;
	protected final List<ThemeProperty> properties;
	protected final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	/**
	 * @param defaults the defaults holding the property values
	 * @param settings the settings listing the properties; the settings of parents come first
	 * @param types the names of the property types to include
	 */
	public ParseContext(UIDefaults defaults, ThemeSettings settings, Collection<String> types) {
		this.defaults = defaults;
		Set<ThemeProperty> found = new LinkedHashSet<ThemeProperty>();
		List<ThemeSettings> chain = new ArrayList<ThemeSettings>();
		// Each parent is inserted at index 0, so the chain runs from the root down: C with parent
		// B with parent A gives [A, B, C].
		for (ThemeSettings s = settings; s != null; s = s.getParent()) {
			chain.add(0, s);
		}
		for (ThemeSettings s : chain) {
			for (ThemeProperty property : s.getItems()) {
				// The description of a property is the type name checked against types.
				if (types.contains(property.getDescription())) {
					// Removing and adding again moves an equal property to the end and keeps the
					// later settings' instance; add alone would keep the first instance and its
					// place. If A lists x and y and B lists x, the order is y, then B's x.
					found.remove(property);
					found.add(property);
				}
			}
		}
		// The list is built once, so later changes to the settings are not reflected.
		this.properties = new ArrayList<ThemeProperty>(found);
		// Changes of every key in the defaults are passed on, not only those of the listed
		// properties.
		defaults.addPropertyChangeListener(this);
	}

	public List<ThemeProperty> getProperties() {
		return properties;
	}

	public int getEntryCount() {
		return properties.size();
	}

	public ThemeProperty getEntry(int index) {
		return properties.get(index);
	}

	public boolean isChecked(ThemeProperty property) {
		return property.isChecked();
	}

	/**
	 * @return whether the property is to be exported: enabled and checked
	 */
	public boolean accepts(ThemeProperty property) {
		// A disabled property is not exported even when it is checked.
		return property.isEnabled() && property.isChecked();
	}

	/**
	 * @return the current value of the property in the defaults
	 */
	public Object resolve(ThemeProperty property) {
		// The value is looked up by name on each call, so it reflects later changes. A key missing
		// from the defaults gives null.
		return defaults.get(property.getName());
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		changeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}
}
