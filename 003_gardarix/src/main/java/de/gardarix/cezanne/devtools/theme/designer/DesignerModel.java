package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.ThemeProperties;
import de.gardarix.cezanne.devtools.ThemeProperties.ThemePropertyEntry;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.UIDefaults;

/**
 * The general model for the Cezanne Theme Designer.
 * <p>
 * 	This class essentially manages access to a {@link UIDefaults} instance which is used to store information on
 * 	the properties that can be set and their values.
 * </p>
 * <p>
 * 	In addition, the list of property entries that can be directly edited is managed here.
 * </p>
 */
@CodeGroup ("cezanne-devtools")
public class DesignerModel implements PropertyChangeListener {
	protected UIDefaults defaults;

	protected List<ThemePropertyEntry> entries;
	protected Map<String, Integer> indexByName;

	protected PropertyChangeSupport changeSupport;

	/**
	 * Construct a new designer model.
	 * 
	 * @param defaults
	 *                   the defaults instance to hold the configuration and values.
	 * @param themeProperties
	 *                   theme properties containing entries to be shown / modified through this model.
	 * @param types
	 *                   group names in the properties file the GUI shall be able to deal with. By restricting this
	 *                   set to those types that are actually currently handled by the GUI other entries are hidden
	 *                   implicitly.
	 */
	public DesignerModel (final UIDefaults defaults, final ThemeProperties themeProperties, final Collection<String> types) {
		this.defaults = defaults;
		this.defaults.addPropertyChangeListener (this);

		final Set<ThemePropertyEntry> entriesSet = new HashSet<> (themeProperties.getEntries());
		collectEntries (entriesSet, themeProperties);

		final List<ThemePropertyEntry> entriesList = new ArrayList<> (entriesSet);
		Collections.sort (entriesList, new Comparator<ThemePropertyEntry>() {
			@Override
			public int compare (final ThemePropertyEntry e1, final ThemePropertyEntry e2) {
				final String key1 = CezanneStrings.toLowerCaseInvariantLocale (e1.getName());
				final String key2 = CezanneStrings.toLowerCaseInvariantLocale (e2.getName());
				return key1.compareTo (key2);
			}
		});

		final Collection<String> groups = new HashSet<> (types);

		final List<ThemePropertyEntry> filteredEntries = new ArrayList<> ();
		indexByName = new HashMap<> ();

		for (final ThemePropertyEntry entry : entriesList) {
			final String group = entry.getType();

			if (groups.contains (group)) {
				filteredEntries.add (entry);

				indexByName.put (entry.getName(), filteredEntries.size() - 1);
			}
		}

		this.entries = filteredEntries;

		changeSupport = new PropertyChangeSupport (this);
	}

	/**
	 * Return the defaults instance this model deals with.
	 * 
	 * @return the defaults instance.
	 */
	public UIDefaults getDefaults() {
		return defaults;
	}

	/**
	 * Return the theme property entries this model deals with.
	 * 
	 * @return the entries.
	 */
	public List<ThemePropertyEntry> getEntries() {
		return entries;
	}

	protected void collectEntries (final Set<ThemePropertyEntry> entries, final ThemeProperties themeProperties) {
		final ThemeProperties parent = themeProperties.getParent();
		if (parent != null) {
			collectEntries (entries, parent);
		}

		entries.addAll (themeProperties.getEntries());
	}

	/**
	 * Return how many entries are defined in this model.
	 * @return how many entries are defined in this model.
	 */
	public int getEntryCount() {
		return entries.size();
	}

	/**
	 * Return the entry with the given index.
	 * 
	 * @param ix
	 *                   the index of the entry to return.
	 * @return the entry with the given index.
	 */
	public ThemePropertyEntry getEntry (final int ix) {
		return entries.get (ix);
	}

	/**
	 * Return whether the entry is currently enabled.
	 * 
	 * @param entry
	 *                   the entry to retrieve values for.
	 * @return whether an entry is currently enabled.
	 */
	public boolean isEnabled (final ThemePropertyEntry entry) {
		return isEnabled (entry, null);
	}

	/**
	 * Return whether a value of an entry is currently enabled.
	 * 
	 * @param entry
	 *                   the entry to retrieve a value for.
	 * @param propertyName
	 *                   the name of the value to retrieve; use {@code null} for so-called “plain” values.
	 * @return whether the entry value is currently enabled.
	 */
	public boolean isEnabled (final ThemePropertyEntry entry, final String propertyName) {
		final String key = entry.getName() + "" + ((propertyName == null) ? "" : propertyName + "") + keySuffixes[0];

		final Object value = defaults.get (key);

		return Boolean.TRUE.equals (value);
	}

	/**
	 * Return the value for a particular entry as currently set.
	 * 
	 * @param entry
	 *                   the entry to retrieve a value for.
	 * @return the value currently set for the entry.
	 */
	public Object getValue (final ThemePropertyEntry entry) {
		return getValue (entry, null);
	}

	/**
	 * Return the value for a particular entry as currently set.
	 * 
	 * @param entry
	 *                   the entry to retrieve a value for.
	 * @param propertyName
	 *                   the name of the value to retrieve; use {@code null} for so-called “plain” values.
	 * @return the value currently set for the entry.
	 */
	public Object getValue (final ThemePropertyEntry entry, final String propertyName) {
		final String key = entry.getName() + "" + ((propertyName == null) ? "" : propertyName + "") + keySuffixes[1];

		return defaults.get (key);
	}

	/**
	 * Clear the value for a particular entry as currently set.
	 * 
	 * @param entry
	 *                   the entry to reset.
	 */
	public void clearValue (final ThemePropertyEntry entry) {
		clearValue (entry, null);
	}

	/**
	 * Clear the value for a particular entry as currently set.
	 * 
	 * @param entry
	 *                   the entry to reset.
	 * @param propertyName
	 *                   the name of the value to reset.
	 */
	public void clearValue (final ThemePropertyEntry entry, final String propertyName) {
		final String key = entry.getName() + keySuffixes[2] + ((propertyName == null) ? "" : "" + propertyName) + "";

		defaults.put (key, null);
	}

	@PrivateAPI
	public void addPropertyChangeListener (final PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener (listener);
	}

	@PrivateAPI
	public void removePropertyChangeListener (final PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener (listener);
	}

	@Override
	public void propertyChange (final PropertyChangeEvent pce) {
		changeSupport.firePropertyChange (pce.getPropertyName(), pce.getOldValue(), pce.getNewValue());
	}

	/**
	 * Return the value for the given entry name and property.
	 * <p>
	 * This can be useful if only the entry name is known.
	 * </p>
	 * 
	 * @param entryName
	 *                   the name of the entry to change
	 * @param propertyName
	 *                   the property to change.
	 * @return the value for the given entry name and property or {@code null} if the value is not set.
	 * @see #getValue(ThemePropertyEntry, String)
	 */
	public Object getValue (final String entryName, final String propertyName) {
		return defaults.get (buildKey (entryName, propertyName));
	}

	/**
	 * Set the value for the given entry name and property.
	 * <p>
	 * This can be useful if only the entry name is known.
	 * </p>
	 * 
	 * @param entryName
	 *                   the name of the entry to change
	 * @param propertyName
	 *                   the property to change.
	 * @param object
	 *                   the value to set.
	 */
	public void setValue (final String entryName, final String propertyName, final Object object) {
		defaults.put (buildKey (entryName, propertyName), object);
	}

	protected String buildKey (final String entryName, final String propertyName) {
		return (propertyName == null) ? entryName : entryName + "" + propertyName + "";
	}

	/** Undo the XOR masking of the given text, using the key repeatedly. */
	private static String unmask (final String text, final int... key) {
		final char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String (chars).intern();
	}

	private static final String[] keySuffixes = {
		unmask ("", 69, 22, 36, 123, 54),
		unmask ("", 69, 22, 36, 123, 54),
		unmask ("", 69, 22, 36, 123, 54),
	};
}
