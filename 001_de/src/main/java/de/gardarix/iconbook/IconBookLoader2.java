/*
 * Loads icon metadata for a LocalizedItem by SAX-parsing an XML resource resolved against the
 * item's file URL, then serves the parsed icons with localized text applied. load must succeed
 * first: it fills the three fields that collectItems, gatherAll, getEntries and localize read, and
 * until then they are null. With no series in the request, collectItems returns localized copies
 * of every parsed icon; with a series, it localizes the request's own icons in place. localizeAll
 * and save only log a warning.
 */
package de.gardarix.iconbook;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import de.gardarix.Request;
import de.gardarix.iconbook.model.CompositeIcon;
import de.gardarix.iconbook.model.Icon2;
import de.gardarix.iconbook.model.LocalizedItem;
import de.gardarix.iconbook.model.OverlaySettings;
import unnamed.Log;

public class IconBookLoader2 extends PathUtil {

    protected Collection<OverlaySettings> entries;
    /**
     * Parsed icons grouped by name; gatherAll walks every list.
     */
    protected Map<String, List<Icon2>> itemsByName;
    /**
     * Localized variants per icon name keyed by Locale; localize looks a variant up by exact
     * Locale equality, so de_DE does not fall back to de.
     */
    protected Map<String, Map<Locale, Icon2>> localizedByName;

    private static final String[] STRINGS = {
            decode(""),
            decode("") };

    /** Decodes an encoded string constant of this class. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 27;
                break;
            case 1:
                key = 13;
                break;
            case 2:
                key = 69;
                break;
            case 3:
                key = 62;
                break;
            default:
                key = 87;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public boolean load(LocalizedItem item) {
        try {
            // The relative spec is resolved against the item's file URL following java.net.URL
            // rules.
            URL foldersUrl = new URL(item.getFileUrl(), STRINGS[1]);
            IconBookHandler icons = new IconBookHandler(item);
            SaxParserPool.parse(foldersUrl, icons);
            // The fields are assigned only after parsing finished without an exception, so a
            // failed parse leaves the results of any earlier load in place.
            itemsByName = icons.getItemsByName();
            localizedByName = icons.getLocalizedByName();
            entries = icons.getEntries();
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Collection<Icon2> collectItems(
            Request<IconSetContext<Icon2>, Collection<Icon2>, String> request) {
        Collection<Icon2> series = request.getContext().getSeries();
        // The Locale returned by the context's copy() is the target of all localization below.
        Locale currentLocale = request.getContext().copy();
        // With no series every parsed icon is returned as a copy; with a series the caller's own
        // icons are changed by localize and then gathered into a new list.
        if (series == null) {
            return gatherAll(currentLocale);
        }
        Collection<Icon2> currentSeries = new ArrayList<Icon2>();
        for (Icon2 seriesIcon : series) {
            localize(seriesIcon, currentLocale);
            currentSeries.add(seriesIcon);
        }
        return currentSeries;
    }


    @Override
    public <T extends Icon2> Collection<OverlaySettings> getEntries(
            Request<IconSetContext<T>, Collection<T>, String> request) {
        return entries;
    }

    protected Collection<Icon2> gatherAll(Locale currentLocale) {
        Collection<Icon2> currentSeries = new ArrayList<Icon2>();
        for (List<Icon2> map : itemsByName.values()) {
            for (Icon2 icon : map) {
                // localize is later applied to these copies, not to the icons held in itemsByName.
                currentSeries.add(icon.copy());
            }
        }
        for (Icon2 seriesIcon : currentSeries) {
            localize(seriesIcon, currentLocale);
        }
        return currentSeries;
    }

    @Override
    public <T extends Icon2> void localize(T item, Locale locale) {
        Map<Locale, Icon2> map = localizedByName.get(item.getName());
        // Example: an item with variants for de and en, asked for fr, passes this check and
        // returns at the next one, leaving every field, its Locale included, unchanged.
        if (map == null) { // No localization data
            return;
        }
        Icon2 icon2 = map.get(locale);
        if (icon2 == null) { // No localization for this language
            return;
        }
        item.setTitle(icon2.getTitle());
        item.setOverlayTitle(icon2.getOverlayTitle());
        item.setSeriesName(icon2.getSeriesName());
        item.setCollectionId(icon2.getCollectionId());
        item.setKeywords(icon2.getKeywords());
        // The Locale is set only when a variant was found, so it records which localization was
        // actually applied.
        item.setLocale(locale);
        item.setProductId(icon2.getProductId());
    }

    @Override
    public void localizeAll(Collection<Icon2> items, Locale locale) {
        // Leaves the items unchanged and only logs a warning.
        Log.warn(this, STRINGS[0]);
    }

    @Override
    public void save(Request<IconSetContext<CompositeIcon>, Collection<CompositeIcon>, CompositeIcon> request) {
        Log.warn(this, STRINGS[0]);
    }


}
