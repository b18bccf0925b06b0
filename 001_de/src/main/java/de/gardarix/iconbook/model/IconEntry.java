/*
 * Holds the properties of one icon as a bound bean. Each setter stores the new value and then
 * reports the old and new value to property-change listeners under the field's own name, so views
 * bound to the entry follow edits. The entry knows the collection it sits in through a bound
 * container property, and the list model it is shown in through an unbound attachTo link. copy
 * yields a detached twin with the same values and key that is tied to no list.
 */
package de.gardarix.iconbook.model;

import com.jgoodies.binding.beans.Model;

import java.awt.Dimension;
import java.util.Locale;

import javax.swing.ImageIcon;

/**
 * One icon of a collection: a bean holding the properties of an {@link Icon2}.
 */
public class IconEntry extends Model implements Icon2 {

	private static final long serialVersionUID = 1L;

	/**
	 * Identity of the entry: set only by the constructors, has no setter, and is what toString
	 * returns.
	 */
	protected String key;
	protected IconCollection container;
	/**
	 * List model set by attachTo. It is not a bound property, no event is fired when it changes,
	 * and copies never take it over.
	 */
	protected IconListModel list;
	protected String overlayTitle;
	protected String name;
	protected String title;
	protected String relativePathname;
	protected long revision;
	protected String lastAuthorName;
	/**
	 * Held by reference: setSize stores the caller's Dimension and getSize returns that same
	 * object, so changing it alters the entry without any event.
	 */
	protected Dimension size;
	protected String statusName;
	protected String description;
	protected String styleDescription;
	protected String colorScheme;
	protected int optionRank;
	protected String preferredOS;
	protected String usageSite;
	protected String seriesName;
	protected String collectionName;
	protected boolean overlay;
	protected String keywords;
	/**
	 * Image shown for the entry; a copy shares this same ImageIcon object.
	 */
	protected ImageIcon icon;
	protected int productId;
	protected Locale locale;
	protected String collectionId;

	/**
	 * Only the collection's name is taken from the given item, and it is assigned directly, so no
	 * event fires. A null collection leaves collectionName null.
	 */
	public IconEntry(String key, LocalizedItem collection) {
		this.key = key;
		if (collection != null) {
			this.collectionName = collection.getName();
		}
	}

	public IconEntry(String key) {
		this(key, null);
	}

	@Override
	public Icon2 copy() {
		// The copy starts from the same key. Every other field is then assigned directly rather
		// than through the setters, so neither this entry's listeners nor the copy's hear of it.
		IconEntry result = new IconEntry(key);
		// The copy points to the same container as this entry, but the container itself is not
		// told about the copy.
		result.container = container;
		result.overlayTitle = overlayTitle;
		result.name = name;
		result.title = title;
		result.relativePathname = relativePathname;
		result.revision = revision;
		result.lastAuthorName = lastAuthorName;
		result.statusName = statusName;
		result.description = description;
		result.styleDescription = styleDescription;
		result.colorScheme = colorScheme;
		result.optionRank = optionRank;
		result.preferredOS = preferredOS;
		result.usageSite = usageSite;
		result.seriesName = seriesName;
		result.collectionName = collectionName;
		result.overlay = overlay;
		result.keywords = keywords;
		result.icon = icon;
		result.productId = productId;
		result.locale = locale;
		result.collectionId = collectionId;
		// Only the size gets a new Dimension, so changing the width or height of the copy's size
		// leaves the original untouched; a null size stays null.
		if (size != null) {
			result.size = new Dimension(size);
		}
		// Already null from the constructor. It is set explicitly so that the copy is attached to
		// no list until attachTo is called on it.
		result.list = null;
		return result;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setContainer(IconCollection newContainer) {
		// The old value is read before the assignment so the event can carry both; every setter
		// below follows the same order.
		IconCollection old = container;
		container = newContainer;
		firePropertyChange("container", old, newContainer);
	}

	@Override
	public IconCollection getContainer() {
		return container;
	}

	@Override
	public void attachTo(IconListModel newList) {
		list = newList;
	}

	@Override
	public String getOverlayTitle() {
		return overlayTitle;
	}

	@Override
	public void setOverlayTitle(String newValue) {
		String old = overlayTitle;
		overlayTitle = newValue;
		firePropertyChange("overlayTitle", old, newValue);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String newValue) {
		String old = name;
		name = newValue;
		firePropertyChange("name", old, newValue);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String newValue) {
		String old = title;
		title = newValue;
		firePropertyChange("title", old, newValue);
	}

	@Override
	public String getRelativePathname() {
		return relativePathname;
	}

	@Override
	public void setRelativePathname(String newValue) {
		String old = relativePathname;
		relativePathname = newValue;
		firePropertyChange("relativePathname", old, newValue);
	}

	@Override
	public long getRevision() {
		return revision;
	}

	@Override
	public void setRevision(long newValue) {
		long old = revision;
		revision = newValue;
		// The long overload of firePropertyChange is used, so listeners receive the values boxed
		// as Long. The int and boolean setters likewise deliver Integer and Boolean.
		firePropertyChange("revision", old, newValue);
	}

	@Override
	public String getLastAuthorName() {
		return lastAuthorName;
	}

	@Override
	public void setLastAuthorName(String newValue) {
		String old = lastAuthorName;
		lastAuthorName = newValue;
		firePropertyChange("lastAuthorName", old, newValue);
	}

	@Override
	public Dimension getSize() {
		return size;
	}

	@Override
	public void setSize(Dimension newValue) {
		Dimension old = size;
		size = newValue;
		firePropertyChange("size", old, newValue);
	}

	@Override
	public String getStatusName() {
		return statusName;
	}

	@Override
	public void setStatusName(String newValue) {
		String old = statusName;
		statusName = newValue;
		firePropertyChange("statusName", old, newValue);
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String newValue) {
		String old = description;
		description = newValue;
		firePropertyChange("description", old, newValue);
	}

	@Override
	public String getStyleDescription() {
		return styleDescription;
	}

	@Override
	public void setStyleDescription(String newValue) {
		String old = styleDescription;
		styleDescription = newValue;
		firePropertyChange("styleDescription", old, newValue);
	}

	@Override
	public String getColorScheme() {
		return colorScheme;
	}

	@Override
	public void setColorScheme(String newValue) {
		String old = colorScheme;
		colorScheme = newValue;
		firePropertyChange("colorScheme", old, newValue);
	}

	@Override
	public int getOptionRank() {
		return optionRank;
	}

	@Override
	public void setOptionRank(int newValue) {
		int old = optionRank;
		optionRank = newValue;
		firePropertyChange("optionRank", old, newValue);
	}

	@Override
	public String getPreferredOS() {
		return preferredOS;
	}

	@Override
	public void setPreferredOS(String newValue) {
		String old = preferredOS;
		preferredOS = newValue;
		firePropertyChange("preferredOS", old, newValue);
	}

	@Override
	public String getUsageSite() {
		return usageSite;
	}

	@Override
	public void setUsageSite(String newValue) {
		String old = usageSite;
		usageSite = newValue;
		firePropertyChange("usageSite", old, newValue);
	}

	@Override
	public String getSeriesName() {
		return seriesName;
	}

	@Override
	public void setSeriesName(String newValue) {
		String old = seriesName;
		seriesName = newValue;
		firePropertyChange("seriesName", old, newValue);
	}

	@Override
	public String getCollectionName() {
		return collectionName;
	}

	@Override
	public void setCollectionName(String newValue) {
		String old = collectionName;
		collectionName = newValue;
		firePropertyChange("collectionName", old, newValue);
	}

	@Override
	public boolean isOverlay() {
		return overlay;
	}

	@Override
	public void setOverlay(boolean newValue) {
		boolean old = overlay;
		overlay = newValue;
		firePropertyChange("overlay", old, newValue);
	}

	@Override
	public String getKeywords() {
		return keywords;
	}

	@Override
	public void setKeywords(String newValue) {
		String old = keywords;
		keywords = newValue;
		firePropertyChange("keywords", old, newValue);
	}

	@Override
	public ImageIcon getIcon() {
		return icon;
	}

	@Override
	public void setIcon(ImageIcon newValue) {
		ImageIcon old = icon;
		icon = newValue;
		firePropertyChange("icon", old, newValue);
	}

	@Override
	public int getProductId() {
		return productId;
	}

	@Override
	public void setProductId(int newValue) {
		int old = productId;
		productId = newValue;
		firePropertyChange("productId", old, newValue);
	}

	@Override
	public Locale getLocale() {
		return locale;
	}

	@Override
	public void setLocale(Locale newValue) {
		Locale old = locale;
		locale = newValue;
		firePropertyChange("locale", old, newValue);
	}

	@Override
	public String getCollectionId() {
		return collectionId;
	}

	@Override
	public void setCollectionId(String newValue) {
		String old = collectionId;
		collectionId = newValue;
		firePropertyChange("collectionId", old, newValue);
	}

	@Override
	public String toString() {
		// The key alone serves as the display text, so renderers that rely on toString show the
		// key; with a null key this returns null.
		return key;
	}
}
