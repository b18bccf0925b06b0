package de.gardarix.iconbook;

import java.util.Collection;
import java.util.Locale;

import de.gardarix.Request;
import de.gardarix.iconbook.model.CompositeIcon;
import de.gardarix.iconbook.model.Icon2;
import de.gardarix.iconbook.model.LocalizedItem;
import de.gardarix.iconbook.model.OverlaySettings;

public interface IconSource {

    /** Called before use. Do your initialization here. */
    boolean load(LocalizedItem item);

    /** Collect all items of series. If series is null, collect all items. */
    Collection<Icon2> collectItems(
            Request<IconSetContext<Icon2>, Collection<Icon2>, String> request);

    /** Returns the overlay entries. */
    <T extends Icon2> Collection<OverlaySettings> getEntries(
            Request<IconSetContext<T>, Collection<T>, String> request);



    /** Localize a single item. */
    <T extends Icon2> void localize(T item, Locale locale);

    /** Localize a whole collection. */
    void localizeAll(Collection<Icon2> series, Locale locale);

    /** Save for export. */
    void save(Request<IconSetContext<CompositeIcon>, Collection<CompositeIcon>, CompositeIcon> request);

}
