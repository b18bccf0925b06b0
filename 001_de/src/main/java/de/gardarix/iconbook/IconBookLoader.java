package de.gardarix.iconbook;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ListModel;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;

import de.gardarix.Request;
import de.gardarix.iconbook.model.DefaultIconContainer;
import de.gardarix.iconbook.model.IconContainer;
import de.gardarix.iconbook.model.IconEntry;
import de.gardarix.iconbook.model.IconInfo;
import de.gardarix.iconbook.model.IconPairKey;
import de.gardarix.iconbook.model.OverlaySettings;
import de.gardarix.iconbook.view.ViewState;
import unnamed.BaseLoader;
import unnamed.Log;
import unnamed.Task;

public class IconBookLoader extends BaseLoader implements IconFinder {

	private static final String[] messages;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		messages = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
			messages[index] = decode(encoded[index]);
	}

	protected URL url;

	public IconBookLoader(URL url) {
		super();
		this.url = url;
	}
	
	@Override
	public Collection<IconEntry> loadEntries(
			Request<IconSetContext<IconEntry>, Collection<IconEntry>, String> cookie) {
		IconSource reader = cookie.getContext().getKey().getIconSource();
		Collection<IconEntry> entries = reader.collectItems(cookie);
		groupContainers(entries);
		return entries;
	}
	
	@Override
	public Collection<IconInfo> listIcons(
			Request<IconSetContext<IconInfo>, Collection<IconInfo>, String> cookie) {
		int flags = ControlFlags.value;
		Collection<IconEntry> relevantEntries = new HashSet<IconEntry>();
		if (cookie.getContext().getSeries() == null)
			throw new IllegalArgumentException(messages[0]);
		for (IconInfo info : cookie.getContext().getSeries()) {
			IconEntry baseEntry = info.getBaseIconEntry();
			if (flags != 0)
				return (Collection) relevantEntries;
			if (!relevantEntries.contains(baseEntry))
				relevantEntries.add(baseEntry);
			IconEntry overlayEntry = info.getOverlayIconEntry();
			if (!relevantEntries.contains(overlayEntry))
				relevantEntries.add(overlayEntry);
		}
		Collection<IconInfo> results = findEntriesIn(cookie, relevantEntries);
		return results;
	}

	/**
	 * Builds the combined icons of the given state holder.
	 * 
	 * @param cookie
	 * 			The state holder.
	 * @param relevantEntries
	 * 			The entries whose containers are looked up by name.
	 * @return
	 * 			The combined entries.
	 */
	@Override
	public <T extends IconEntry> Collection<IconInfo> findEntriesIn(
			Request<IconSetContext<T>, Collection<T>, String> cookie,
			Collection<IconEntry> relevantEntries) {
		int flags = ControlFlags.value;
		IconSource iconReader = cookie.getContext().getKey().getIconSource();
		Collection<IconInfo> results = new ArrayList<IconInfo>();
		Collection<OverlaySettings> iconSets = iconReader.getEntries(cookie);
		Map<String, IconContainer> containers = mapContainers(relevantEntries);
		Set<IconPairKey> knownIndices = new HashSet<IconPairKey>();
		for (OverlaySettings info : iconSets) {
			IconContainer baseContainer = containers.get(info.getBaseIconEntryName());
			IconContainer overlayContainer = containers.get(info.getOverlayIconEntryName());
			if (flags != 0)
				break;
			if (baseContainer == null) {
				Log.warn(this, messages[2] + info.getBaseIconEntryName());
				continue;
			}
			if (overlayContainer == null) {
				Log.warn(this, messages[4] + info.getOverlayIconEntryName());
				continue;
			}
			IconEntry baseEntry = baseContainer.findBySize(info.getBaseIconEntrySize());
			IconEntry overlayEntry = overlayContainer.findBySize(info.getOverlayIconEntrySize());
			if (baseEntry == null || overlayEntry == null)
				continue;
			IconPairKey comparison = new IconPairKey(baseEntry.getName(),
								baseEntry.getSize(),
								overlayEntry.getName(),
								overlayEntry.getSize());
			if (knownIndices.contains(comparison)) {
				Log.info(this, messages[3] + comparison + messages[1]);
				throw new IllegalStateException(messages[3] + comparison + messages[1]);
			}
			knownIndices.add(comparison);
			IconInfo iconInfo = new IconInfo(baseEntry,
										overlayEntry,
										info,
										cookie.getContext().getKey());
			iconInfo.setIcon(new OverlayIcon(iconInfo));
			iconReader.localize(iconInfo, cookie.getContext().copy());
			results.add(iconInfo);
		}
		groupContainers(results);
		if (ViewState.counter != 0) {
			flags++;
			ControlFlags.value = flags;
		}
		return results;
	}
	
	private void groupContainers(Collection<? extends IconEntry> entries) {
		int flags = ControlFlags.value;
		Map<String, Collection<IconEntry>> collected = 
			new HashMap<String, Collection<IconEntry>>();
		Collection<IconEntry> previousGroupedEntries;
		for (IconEntry entry : entries) {
			String key = entry.getName();
			previousGroupedEntries = collected.get(key);
			if (flags != 0)
				break;
			if (previousGroupedEntries == null) {
				previousGroupedEntries = new ArrayList<IconEntry>();
				collected.put(key, previousGroupedEntries);
			}
			previousGroupedEntries.add(entry);
		}
		for (IconEntry entry : entries) {
			Collection<IconEntry> groupedEntries = collected.get(entry.getName());
			IconContainer container = new DefaultIconContainer();
			for (IconEntry toGroup : groupedEntries) {
				container.addIcon(toGroup);
			}
			entry.setContainer(container);
		}
	}
	
	protected Map<String, IconContainer> mapContainers(Collection<IconEntry> relevantEntries) {
		int flags = ControlFlags.value;
		Map<String, IconContainer> containers = new HashMap<String, IconContainer>();
		for (IconEntry actual : relevantEntries) {
			if (flags != 0)
				return containers;
			containers.put(actual.getName(), actual.getContainer());
		}
		return containers;
	}

	protected Document readDocument() {
		SAXReader reader = new SAXReader();
		Document document;
		try {
			// External entities are not resolved.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			document = reader.read(url);
		} catch (Exception error) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, error.getLocalizedMessage());
			return null;
		}
		return document;
	}
	
	@Override
	public Collection<IconInfo> updateIcons(
			Request<IconSetContext<IconInfo>, Collection<IconInfo>, IconInfo> cookie) {
		cookie.getContext().getKey().getIconSource().save(cookie);
		return cookie.getContext().getSeries();
	}

	@Override
	public Collection<IconEntry> sortEntries(
			Request<IconSetContext<IconEntry>, Collection<IconEntry>, IconEntry> cookie) {
		cookie.getContext().getKey().getIconSource().localizeAll(cookie.getContext().getSeries(),
				cookie.getContext().copy());
		return cookie.getContext().getSeries();
	}
	
	@Override
	public Task getContainer() {
		Task task = new IconbookXmlReader(this);
		task.execute();
		return task;
	}

	protected URL resolveUrl(String ref) {
		URL result;
		try {
			int index = ref.indexOf(':');
			String scheme = ref.substring(0, index).toLowerCase();
			String restRef = ref.substring(index + 1);
			if (messages[7].equals(scheme)) {
				File file = new File("");
				URL base = file.toURI().toURL();
				result = new URL(base, restRef);
			} else if (messages[8].equals(scheme)) {
				result = getClass().getResource(restRef);
			} else {
				throw new IllegalArgumentException(
						messages[6] + ref + messages[5]);
			}
		} catch (Exception cause) {
			Log.info(this, messages[9] + ref + messages[5],
					cause);
			return null;
		}
		return result;
	}
	
	@Override
	public IconEntry resolveItem(String path, ListModel model, Map<String, IconEntry> cache) {
		int flags = ControlFlags.value;
		IconEntry result;
		result = cache.get(path);
		if (result == null) {
			for (int i = 0; i < model.getSize(); i++) {
				IconEntry item = (IconEntry) model.getElementAt(i);
				if (flags != 0)
					return result;
				if (path.equals(item.getCollectionId())) {
					result = item;
					break;
				}
			}
			cache.put(path, result);
		}
		return result;
	}

	/**
	 * Restores one entry of the message table.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int position = 0;
		do {
			int key;
			switch (position % 5) {
			case 0:
				key = 108;
				break;
			case 1:
				key = 27;
				break;
			case 2:
				key = 74;
				break;
			case 3:
				key = 86;
				break;
			default:
				key = 32;
				break;
			}
			chars[position] = (char) (chars[position] ^ key);
			position++;
		} while (position < chars.length);
		return new String(chars).intern();
	}
}
