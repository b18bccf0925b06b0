/*
 * Presents a group of theme entries from a DesignerModel as one bean-style model. Reading a
 * property returns the value that every entry shares, or null when they differ. Writing a property
 * writes it to all entries. Combined values, the name and the description are cached. The value
 * cache is cleared on every write, on refresh and on relevant model events. While this binding
 * writes, the notifying flag suppresses the model's echo events. After a write, the open windows
 * are repainted or revalidated depending on the entry types.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.color.CezanneColorUtil;
import de.gardarix.cezanne.devtools.ThemeProperties.ThemePropertyEntry;
import de.gardarix.cezanne.devtools.binding.BeanModel;
import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.function.FloatFunction;
import de.gardarix.cezanne.theme.filter.FilteredColor;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.NullMarkers;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.RootPaneContainer;

/**
 * A binding between a set of {@link DesignerModel} entries (and their logic) to a particular JavaBeans-style model
 * that can be used directly by UI components.
 * 
 * @param <T>
 *                   An optional value to hold when using this model directly on a class or similar. See
 *                   {@link #getBean()} and {@link #setBean(Object)}.
 */
@CodeGroup ("cezanne-devtools")
public class ThemeBinding<T> implements BeanModel<T>, Binding, PropertyChangeListener {
	protected DesignerModel model;
	protected List<ThemePropertyEntry> entries;

	protected PropertyChangeSupport changeSupport;

	// Names of all bound entries, used by propertyChange to ignore model events for unrelated
	// keys.
	protected Set<String> propertyNames;
	// Combined value per property name, stored wrapped by NullMarkers so that a computed null can
	// be told apart from a value not yet computed.
	protected Map<String, Object> valueCache;

	// Holds a wrapped null when no single name applies, so getName computes it only once.
	protected String cachedName;

	protected Set<String> groupNames;
	// Holds a wrapped null when the entries disagree, so getDescription scans the entries only
	// once.
	protected String cachedDescription;

	// True while this binding writes to the model, so propertyChange skips the events caused by
	// those writes.
	protected boolean notifying;

	/**
	 * Construct a new binding instance.
	 * 
	 * @param model
	 *                   the theme designer model the entries belong to.
	 * @param entries
	 *                   the entries to show.
	 */
	public ThemeBinding (final DesignerModel model, final List<ThemePropertyEntry> entries) {
		this.model = model;
		this.model.addPropertyChangeListener (this);

		this.entries = entries;

		{
			propertyNames = new HashSet<> ();

			for (final ThemePropertyEntry entry : entries) {
				propertyNames.add (entry.getName());
			}
		}

		valueCache = new HashMap<> ();
		changeSupport = new PropertyChangeSupport (this);
	}

	public Set<String> getPropertyNames() {
		return propertyNames;
	}

	@Override
	public T getBean() {
		// The bean is the property stored under a null name, which DesignerModel.buildKey maps to
		// the plain entry key with no property part.
		return (T) getPropertyValue (null);
	}

	@Override
	public void setBean (final T bean) {
		setPropertyValue (null, bean);
	}

	@Override
	public void release() {
		// Detaches from the model. Until this is called, the model keeps notifying this binding.
		model.removePropertyChangeListener (this);
	}

	public String getName() {
		if (cachedName == null) {
			final Set<String> groups = getGroupNames();
			String name = null;

			// The name is a type only when all entries share one. For example, types Color and
			// Color give Color, while Color and Font, or no entries at all, give null.
			if (groups.size() == 1) {
				name = groups.iterator().next();
			}

			cachedName = NullMarkers.wrapNullString (name);
		}

		return NullMarkers.unwrapNullString (cachedName);
	}

	public Set<String> getGroupNames() {
		if (groupNames == null) {
			groupNames = new HashSet<> ();

			for (final ThemePropertyEntry entry : entries) {
				groupNames.add (entry.getType());
			}
		}

		return groupNames;
	}

	@PrivateAPI
	public String getDescription() {
		if (cachedDescription == null) {
			String description = null;

			// The description survives only while each entry repeats it. Descriptions A, A give A,
			// but A, A, B give null.
			for (final ThemePropertyEntry entry : entries) {
				if (description == null) {
					description = entry.getDescription();
					continue;
				}

				if (description.equals (entry.getDescription())) {
					continue;
				}

				description = null;
				break;
			}

			cachedDescription = NullMarkers.wrapNullString (description);
		}

		return NullMarkers.unwrapNullString (cachedDescription);
	}

	@Override
	public void addPropertyChangeListener (final PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener (listener);
	}

	@Override
	public void removePropertyChangeListener (final PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener (listener);
	}

	@Override
	public Object getPropertyValue (final String name) {
		Object result = valueCache.get (name);

		// A cached null is stored wrapped and is therefore non-null here, so only names never
		// computed reach the loop.
		if (result == null) {
			boolean firstValue = true;

			for (final ThemePropertyEntry entry : entries) {
				final Object value = model.getValue (entry.getName(), name);

				if (firstValue) {
					result = value;
					firstValue = false;

				} else if (! CezanneJavaUtil.equals (result, value)) {
					result = null;
					break;
				}
			}

			// A FilteredColor is resolved into a plain Color by applying its filter to its own RGB
			// value with alpha, so callers see the resulting color.
			if (result instanceof FilteredColor) {
				result = CezanneColorUtil.applyFilter (new Color (((FilteredColor) result).getRGB(), true), (FilteredColor) result);
			}

			result = NullMarkers.wrapNull (result);
			valueCache.put (name, result);
		}

		return NullMarkers.unwrapNull (result);
	}

	@Override
	public void setPropertyValue (final String name, final Object value) {
		// The old value is read before writing so the change event carries the previous combined
		// value.
		final Object oldValue = getPropertyValue (name);

		try {
			notifying = true;

			for (final ThemePropertyEntry entry : entries) {
				model.setValue (entry.getName(), name, value);
			}

			// The cache is cleared here because the model events fired by these writes are ignored
			// while notifying is set.
			valueCache.clear();

		} finally {
			notifying = false;
		}

		final Object newValue = getPropertyValue (name);

		changeSupport.firePropertyChange (name, oldValue, newValue);

		refreshWindows (name);
	}

	public void refresh() {
		try {
			notifying = true;

			for (final ThemePropertyEntry entry : entries) {
				// Only enabled entries are cleared. Their model events are suppressed, so the
				// single event below stands for all of them.
				if (model.isEnabled (entry)) {
					model.clearValue (entry);
				}
			}

		} finally {
			notifying = false;
		}

		valueCache.clear();

		// A null property name tells listeners that any property may have changed.
		changeSupport.firePropertyChange (null, null, null);
		refreshWindows (null);
	}

	protected void refreshWindows (final String name) {
		boolean revalidate = false;
		boolean repaint = false;

		final Set<String> group = getGroupNames();
		// Font entries can change sizes, so root panes are revalidated as well as repainted.
		// Color, Float and FloatFunction entries only need a repaint.
		if (group.contains (Font.class.getName())) {
			revalidate = true;
			repaint = true;
		}
		if (group.contains (Color.class.getName())) {
			repaint = true;
		}
		if (group.contains (Float.class.getName())) {
			repaint = true;
		}
		if (group.contains (FloatFunction.class.getName())) {
			repaint = true;
		}

		if (revalidate | repaint) {
			for (final Window window : Window.getWindows()) {
				if (revalidate && (window instanceof RootPaneContainer)) {
					((RootPaneContainer) window).getRootPane().revalidate();
				}
				if (repaint) {
					window.repaint();
				}
			}
		}
	}

	@Override
	public void propertyChange (final PropertyChangeEvent pce) {
		if (notifying) {
			return;
		}

		final String property = pce.getPropertyName();
		// A null name from the model means anything may have changed, so it also clears the cache.
		if ((property == null) || (propertyNames.contains (property))) {
			valueCache.clear();
			changeSupport.firePropertyChange (null, null, null);
		}
	}
}
