/*
 * Writes parsed theme entries into a Swing UIDefaults table. loadTheme hands parsing to the shared
 * XmlThemeParser. applyTheme walks the theme's entries in order and passes each to a handler
 * chosen by the entry's exact runtime class. The constructor fills that handler map with handlers
 * for color entries and properties entries only. Any entry class without a registered handler,
 * such as KeyValueEntry, is skipped without error.
 */
package de.gardarix.cezanne.theme;

import de.gardarix.cezanne.color.CezanneColorUtil;
import de.gardarix.cezanne.theme.Theme.ColorEntry;
import de.gardarix.cezanne.theme.Theme.PropertiesEntry;
import de.gardarix.cezanne.theme.Theme.ThemeEntry;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIDefaults;
import javax.swing.plaf.UIResource;
import javax.xml.namespace.QName;

@CodeGroup("cezanne-core")
public class UiDefaultsThemeApplier {
    public UiDefaultsThemeApplier() {
        handlers.put(ColorEntry.class, new ColorHandler());
        handlers.put(PropertiesEntry.class, new PropertiesHandler());
    }

    /**
     * Entries are applied in list order, so when two entries write the same key the later one
     * wins, because UIDefaults.put replaces the old value.
     */
    public void applyTheme(final UIDefaults uiDefaults, final Theme theme) {
        for (final ThemeEntry entry : theme.getEntries()) {
            applyEntry(uiDefaults, entry);
        }
    }

    /**
     * Any failure from the parser, checked or unchecked, reaches the caller as an IOException with
     * the original exception as its cause.
     */
    public Theme loadTheme(final URL url) throws IOException {
        try {
            return XmlThemeParser.getInstance().parseTheme(url);
        } catch (final Exception e) {
            throw new IOException(e);
        }
    }

    protected <T extends ThemeEntry> void applyEntry(final UIDefaults uiDefaults, final T entry) {
        final EntryHandler<T> handler = findHandler(entry);

        if (handler != null) {
            handler.apply(uiDefaults, entry);
        }
    }

    protected abstract static class EntryHandler<T extends ThemeEntry> {
        public abstract void apply(final UIDefaults uiDefaults, final T entry);
    }

    /**
     * The lookup matches getClass() against exact keys, so a subclass of a registered entry type
     * finds no handler unless it is registered itself. The unchecked cast holds because each key
     * is put together with a handler for that same class.
     */
    protected <T extends ThemeEntry> EntryHandler<T> findHandler(final T entry) {
        @SuppressWarnings({"unchecked"})
        final EntryHandler<T> result = (EntryHandler<T>) handlers.get(entry.getClass());
        return result;
    }

    /**
     * The constructor fills this map; subclasses can register more handlers here.
     */
    protected Map<Class<? extends ThemeEntry>, EntryHandler<?>> handlers = new HashMap<Class<? extends ThemeEntry>, EntryHandler<?>>();

    protected static class ColorHandler extends EntryHandler<ColorEntry> {
        @Override
        public void apply(final UIDefaults uiDefaults, final ColorEntry entry) {
            final String key = entry.getKey();
            final Color color = entry.getColor();
            Boolean adaptToUiColor = entry.getAdaptToUiColor();

            // without an explicit setting, only replace missing or UIResource defaults in UI style
            if (adaptToUiColor == null) {
                final Object value = uiDefaults.get(key);
                if (value == null || value instanceof UIResource) {
                    adaptToUiColor = Boolean.TRUE;
                }
            }

            // An explicit flag always wins. Otherwise the flag becomes true only when the current
            // value is null or a UIResource. For example, a ColorUIResource default gives an
            // adapted color, while an application-set plain Color leaves the flag null, so
            // createColor receives false. The key is written in every case.
            uiDefaults.put(key, de.gardarix.cezanne.color.CezanneColorUtil.createColor(color, Boolean.TRUE.equals(adaptToUiColor)));
        }
    }

    protected static class PropertiesHandler extends EntryHandler<PropertiesEntry> {
        @Override
        public void apply(final UIDefaults uiDefaults, final PropertiesEntry entry) {
            final String prefix = entry.getKey();
            for (final Map.Entry<QName, String> property : entry.getProperties().entrySet()) {
                // With key "Button" and local name "margin" this gives "Button[margin]". Any
                // namespace of the QName is dropped, and the value is stored as the raw attribute
                // string.
                final String key = prefix + "[" + property.getKey().getLocalPart() + "]";
                uiDefaults.put(key, property.getValue());
            }
        }
    }
}
