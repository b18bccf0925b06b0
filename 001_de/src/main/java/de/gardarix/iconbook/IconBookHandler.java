/*
 * Hands each named element to an IconXmlHandler and each TabbedPaneDelegate.ITEM element to a
 * TabbedPaneDelegate, and collects their results when the child finishes. The file and locale of a
 * named element are kept in fields from handleStart to handleEnd, so they hold the values of the
 * latest named element at the moment its child finishes.
 */
package de.gardarix.iconbook;

import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import de.gardarix.iconbook.model.Icon2;
import de.gardarix.iconbook.model.IconEntry;
import de.gardarix.iconbook.model.LocalizedItem;
import de.gardarix.iconbook.model.OverlaySettings;

/**
 * Reads the index of an icon book: its icons (an element with a "file"
 * attribute per image, one with a "locale" attribute per translation of an
 * icon's metadata, read by an {@link IconXmlHandler}) and its overlay settings.
 */
public class IconBookHandler extends XmlElementHandler {

	protected final LocalizedItem item;
	/**
	 * Icons that come with a file, kept in document order; entries that share a name share one
	 * list.
	 */
	protected final Map<String, List<Icon2>> itemsByName = new HashMap<String, List<Icon2>>();
	/**
	 * Translations are stored per name and locale, and a later entry for the same name and locale
	 * replaces the earlier one.
	 */
	protected final Map<String, Map<Locale, Icon2>> localizedByName = new HashMap<String, Map<Locale, Icon2>>();
	protected final Collection<OverlaySettings> entries = new ArrayList<OverlaySettings>();
	protected String file;
	protected String locale;

	public IconBookHandler(LocalizedItem item) {
		this.item = item;
	}

	public Map<String, List<Icon2>> getItemsByName() {
		return itemsByName;
	}

	public Map<String, Map<Locale, Icon2>> getLocalizedByName() {
		return localizedByName;
	}

	public Collection<OverlaySettings> getEntries() {
		return entries;
	}

	@Override
	protected void handleStart(String qName, Attributes attributes) throws SAXException {
		if (TabbedPaneDelegate.ITEM.equals(qName)) {
			startChild(new TabbedPaneDelegate(), qName, attributes);
			return;
		}
		String name = attributes.getValue("name");
		// Elements that are not ITEM and have no name attribute are skipped and start no child.
		if (name == null)
			return;
		file = attributes.getValue("file");
		locale = attributes.getValue("locale");
		// For example, name "save" with locale "de_DE" in item "book" gives the key
		// "save_de_DE@book", and without a locale the key is "save@book".
		IconEntry icon = new IconEntry(name + (locale == null ? "" : "_" + locale) + "@" + item.getName(), item);
		icon.setName(name);
		startChild(new IconXmlHandler(icon), qName, attributes);
	}

	@Override
	protected void handleEnd(String qName) throws SAXException {
		if (child instanceof TabbedPaneDelegate && child.isFinished()) {
			entries.add(((TabbedPaneDelegate) child).getItem());
			child = null;
			return;
		}
		if (child instanceof IconXmlHandler && child.isFinished()) {
			Icon2 icon = ((IconXmlHandler) child).getIcon();
			child = null;
			if (locale != null) {
				// The locale "de_DE" becomes the tag "de-DE", which forLanguageTag reads as German
				// for Germany.
				Locale language = Locale.forLanguageTag(locale.replace('_', '-'));
				icon.setLocale(language);
				localizedByName.computeIfAbsent(icon.getName(), key -> new HashMap<Locale, Icon2>()).put(language, icon);
			} else if (file != null) {
				loadImage(icon);
				itemsByName.computeIfAbsent(icon.getName(), key -> new ArrayList<Icon2>()).add(icon);
			}
			return;
		}
		// An end tag reached with no child pending marks this handler finished.
		if (child == null)
			finished = true;
	}

	protected void loadImage(Icon2 icon) throws SAXException {
		try {
			// Relative names resolve against the item's file URL, so "img/a.png" on
			// "file:/books/x/index.xml" gives "file:/books/x/img/a.png". An image that fails to
			// load reports -1 as its width and height.
			ImageIcon image = new ImageIcon(new URL(item.getFileUrl(), file));
			icon.setIcon(image);
			icon.setSize(new Dimension(image.getIconWidth(), image.getIconHeight()));
			icon.setRelativePathname(file);
		} catch (MalformedURLException e) {
			throw new SAXException(e);
		}
	}
}
