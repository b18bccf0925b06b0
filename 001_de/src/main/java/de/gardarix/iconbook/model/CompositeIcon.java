package de.gardarix.iconbook.model;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.ListModel;

/**
 * An icon drawn as a base icon with an overlay icon on top of it.
 */
public class CompositeIcon extends IconEntry implements IconElement, OverlayInfo {

	private static final long serialVersionUID = 1L;

	/** Stands for "no combination". */
	public static final CompositeIcon NONE = new CompositeIcon("", null, null);

	protected Icon2 baseIconEntry;
	protected Icon2 overlayIconEntry;
	protected OverlaySettings settings;

	public CompositeIcon(String key, Icon2 baseIconEntry, Icon2 overlayIconEntry) {
		super(key);
		this.baseIconEntry = baseIconEntry;
		this.overlayIconEntry = overlayIconEntry;
	}

	/**
	 * A combination read from the overlay settings of a collection; it takes
	 * the name and size of its base icon.
	 */
	public CompositeIcon(Icon2 baseIconEntry, Icon2 overlayIconEntry, OverlaySettings settings,
			LocalizedItem collection) {
		// The key joins both keys with a slash, e.g. a and b give a/b; both icons must be
		// non-null.
		super(baseIconEntry.getKey() + "/" + overlayIconEntry.getKey(), collection);
		this.baseIconEntry = baseIconEntry;
		this.overlayIconEntry = overlayIconEntry;
		this.settings = settings;
		// Name and size come from the base icon, so the combination is listed like its base icon.
		setName(baseIconEntry.getName());
		setSize(baseIconEntry.getSize());
	}

	/** @return the alignment and insets of the overlay; default ones if none were read */
	public OverlaySettings getSettings() {
		// Created on first use, so a combination never needs settings to have been read.
		if (settings == null)
			settings = new OverlaySettings();
		return settings;
	}

	@Override
	public String getBaseIconEntryName() {
		return baseIconEntry.getName();
	}

	@Override
	public Dimension getBaseIconEntrySize() {
		return baseIconEntry.getSize();
	}

	@Override
	public String getOverlayIconEntryName() {
		return overlayIconEntry.getName();
	}

	@Override
	public Dimension getOverlayIconEntrySize() {
		return overlayIconEntry.getSize();
	}

	@Override
	public boolean isActive() {
		return getSettings().isActive();
	}

	@Override
	public void setActive(boolean activeValue) {
		getSettings().setActive(activeValue);
	}

	@Override
	public int getOverlayAlignment() {
		return getSettings().getOverlayAlignment();
	}

	@Override
	public Insets getBaseInsets() {
		return getSettings().getBaseInsets();
	}

	@Override
	public Insets getOverlayInsets() {
		return getSettings().getOverlayInsets();
	}

	@Override
	public Icon2 getBaseIconEntry() {
		return baseIconEntry;
	}

	@Override
	public Icon2 getOverlayIconEntry() {
		return overlayIconEntry;
	}

	public IconPairKey getPairKey() {
		// Matches by names and sizes, not keys, so a combination from another collection can still
		// match.
		return new IconPairKey(baseIconEntry.getName(), baseIconEntry.getSize(),
				overlayIconEntry.getName(), overlayIconEntry.getSize());
	}

	/**
	 * Returns the composite icon of the list whose pair matches the given one,
	 * or <code>null</code>.
	 */
	public static CompositeIcon find(ListModel icons, IconPairKey pair) {
		// A linear scan; where pairs repeat, the first match wins.
		for (int i = 0; i < icons.getSize(); i++) {
			Object element = icons.getElementAt(i);
			// NONE is skipped, because its icons are null and getPairKey would throw.
			if (element instanceof CompositeIcon && element != NONE
					&& pair.equals(((CompositeIcon) element).getPairKey()))
				return (CompositeIcon) element;
		}
		return null;
	}

	/**
	 * Like {@link #find(ListModel, IconPairKey)}, but returns {@link #NONE}
	 * where the list has no such combination.
	 */
	public static CompositeIcon create(ListModel icons, IconPairKey pair) {
		CompositeIcon result = find(icons, pair);
		// Never returns null, so callers compare with NONE instead.
		return result == null ? NONE : result;
	}
}
