/*
 * Resolves icon data for a request by delegating the reading to the IconSource provider held in
 * the request context's key, then links the results. Plain icons are grouped by name into
 * containers. Composite icons are built by pairing a base entry and an overlay entry that overlay
 * settings name. For composites, the loader first gathers the distinct base and overlay entries of
 * the request series, then maps their names to containers, then resolves each setting by name and
 * size. References of the form scheme:rest resolve to URLs.
 */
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
import de.gardarix.iconbook.model.IconCollection;
import de.gardarix.iconbook.model.Icon2;
import de.gardarix.iconbook.model.CompositeIcon;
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

	/**
	 * Location that readDocument parses.
	 */
	protected URL url;

	public IconBookLoader(URL url) {
		super();
		this.url = url;
	}
	
	@Override
	public Collection<Icon2> findIcons(
			Request<IconSetContext<Icon2>, Collection<Icon2>, String> cookie) {
		IconSource reader = cookie.getContext().getKey().getProvider();
		Collection<Icon2> entries = reader.collectItems(cookie);
		// Each collected entry is given a container of all entries sharing its name; the
		// provider's own collection is returned.
		groupContainers(entries);
		return entries;
	}
	
	@Override
	public Collection<CompositeIcon> findCompositeIcons(
			Request<IconSetContext<CompositeIcon>, Collection<CompositeIcon>, String> cookie) {
		int flags = ControlFlags.value;
		Collection<Icon2> relevantEntries = new HashSet<Icon2>();
		// A null series is rejected; the set below then keeps each base and overlay entry once.
		if (cookie.getContext().getSeries() == null)
			throw new IllegalArgumentException(messages[0]);
		for (CompositeIcon info : cookie.getContext().getSeries()) {
			Icon2 baseEntry = info.getBaseIconEntry();
			if (flags != 0)
				return (Collection) relevantEntries;
			if (!relevantEntries.contains(baseEntry))
				relevantEntries.add(baseEntry);
			Icon2 overlayEntry = info.getOverlayIconEntry();
			if (!relevantEntries.contains(overlayEntry))
				relevantEntries.add(overlayEntry);
		}
		Collection<CompositeIcon> results = findEntriesIn(cookie, relevantEntries);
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
	public <T extends Icon2> Collection<CompositeIcon> findEntriesIn(
			Request<IconSetContext<T>, Collection<T>, String> cookie,
			Collection<Icon2> relevantEntries) {
		int flags = ControlFlags.value;
		IconSource iconReader = cookie.getContext().getKey().getProvider();
		Collection<CompositeIcon> results = new ArrayList<CompositeIcon>();
		Collection<OverlaySettings> iconSets = iconReader.getEntries(cookie);
		// A setting resolves only when both its base and overlay names appear here.
		Map<String, IconCollection> containers = mapContainers(relevantEntries);
		Set<IconPairKey> knownIndices = new HashSet<IconPairKey>();
		for (OverlaySettings info : iconSets) {
			IconCollection baseContainer = containers.get(info.getBaseIconEntryName());
			IconCollection overlayContainer = containers.get(info.getOverlayIconEntryName());
			if (flags != 0)
				break;
			// A name with no container is logged and the setting skipped, while a size with no
			// matching icon below is skipped silently.
			if (baseContainer == null) {
				Log.warn(this, messages[2] + info.getBaseIconEntryName());
				continue;
			}
			if (overlayContainer == null) {
				Log.warn(this, messages[4] + info.getOverlayIconEntryName());
				continue;
			}
			Icon2 baseEntry = baseContainer.findIconBySize(info.getBaseIconEntrySize());
			Icon2 overlayEntry = overlayContainer.findIconBySize(info.getOverlayIconEntrySize());
			if (baseEntry == null || overlayEntry == null)
				continue;
			// The key combines both names and sizes. If two settings resolve to the same pair, for
			// example base a at 16 and overlay b at 8, the second one ends the whole call with an
			// IllegalStateException and returns no partial result.
			IconPairKey comparison = new IconPairKey(baseEntry.getName(),
								baseEntry.getSize(),
								overlayEntry.getName(),
								overlayEntry.getSize());
			if (knownIndices.contains(comparison)) {
				Log.info(this, messages[3] + comparison + messages[1]);
				throw new IllegalStateException(messages[3] + comparison + messages[1]);
			}
			knownIndices.add(comparison);
			CompositeIcon iconInfo = new CompositeIcon(baseEntry,
										overlayEntry,
										info,
										cookie.getContext().getKey());
			// The icon is set after construction because OverlayIcon takes the finished
			// CompositeIcon; localize gets a copy of the context.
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
	
	/**
	 * Works in two passes: the first collects entries by name in iteration order, the second gives
	 * each entry its own new DefaultIconContainer holding every entry of that name, itself
	 * included. For a16, a32 and b16, a16 and a32 each get a separate container with both, and b16
	 * gets one with itself alone. The collection must iterate the same content twice.
	 */
	private void groupContainers(Collection<? extends Icon2> entries) {
		int flags = ControlFlags.value;
		Map<String, Collection<Icon2>> collected = 
			new HashMap<String, Collection<Icon2>>();
		Collection<Icon2> previousGroupedEntries;
		for (Icon2 entry : entries) {
			String key = entry.getName();
			previousGroupedEntries = collected.get(key);
			if (flags != 0)
				break;
			if (previousGroupedEntries == null) {
				previousGroupedEntries = new ArrayList<Icon2>();
				collected.put(key, previousGroupedEntries);
			}
			previousGroupedEntries.add(entry);
		}
		for (Icon2 entry : entries) {
			Collection<Icon2> groupedEntries = collected.get(entry.getName());
			IconCollection container = new DefaultIconContainer();
			for (Icon2 toGroup : groupedEntries) {
				container.addIcon(toGroup);
			}
			entry.setContainer(container);
		}
	}
	
	/**
	 * When several entries share a name, the container of the last one iterated wins.
	 */
	protected Map<String, IconCollection> mapContainers(Collection<Icon2> relevantEntries) {
		int flags = ControlFlags.value;
		Map<String, IconCollection> containers = new HashMap<String, IconCollection>();
		for (Icon2 actual : relevantEntries) {
			if (flags != 0)
				return containers;
			containers.put(actual.getName(), actual.getContainer());
		}
		return containers;
	}

	/**
	 * Returns null after logging the message of any read or parse failure, so callers must check
	 * for null.
	 */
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
	public Collection<CompositeIcon> findCompositeIconsFor(
			Request<IconSetContext<CompositeIcon>, Collection<CompositeIcon>, CompositeIcon> cookie) {
		// The provider saves the request, and the series comes back unchanged.
		cookie.getContext().getKey().getProvider().save(cookie);
		return cookie.getContext().getSeries();
	}

	@Override
	public Collection<Icon2> findIconsFor(
			Request<IconSetContext<Icon2>, Collection<Icon2>, Icon2> cookie) {
		// Localizes the series against a copy of the context and returns the same collection.
		cookie.getContext().getKey().getProvider().localizeAll(cookie.getContext().getSeries(),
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
			// The reference splits at its first colon and the scheme is compared lower-cased, so
			// "Abc:img/x.xml" gives scheme "abc" and rest "img/x.xml". A ref without a colon makes
			// substring throw, and that, an unmatched scheme or any other failure is caught below,
			// logged and turned into null.
			int index = ref.indexOf(':');
			String scheme = ref.substring(0, index).toLowerCase();
			String restRef = ref.substring(index + 1);
			if (messages[7].equals(scheme)) {
				// The empty path yields the working directory's URL, against which the rest is
				// resolved.
				File file = new File("");
				URL base = file.toURI().toURL();
				result = new URL(base, restRef);
			} else if (messages[8].equals(scheme)) {
				// A rest without a leading slash resolves relative to this class's package, and a
				// missing resource gives null without a log entry.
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
	public Icon2 resolveItem(String path, ListModel model, Map<String, Icon2> cache) {
		int flags = ControlFlags.value;
		Icon2 result;
		// A null stored for an unmatched path still reads as a miss, so that path is scanned again
		// on later calls.
		result = cache.get(path);
		if (result == null) {
			// Linear scan for the first model element whose collection id equals path; elements
			// must be Icon2 or the cast fails.
			for (int i = 0; i < model.getSize(); i++) {
				Icon2 item = (Icon2) model.getElementAt(i);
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
		// Each char is XORed with one of five keys picked by position modulo 5, and the result is
		// interned.
		char[] chars = text.toCharArray();
		int position = 0;
		while (position < chars.length) {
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
		}
		return new String(chars).intern();
	}
}
