package de.gardarix.iconbook.model;

import javax.swing.ListModel;

/**
 * An icon drawn as a base icon with an overlay icon on top of it.
 */
public class CompositeIcon extends IconEntry implements IconElement {

	private static final long serialVersionUID = 1L;

	/** Stands for "no combination". */
	public static final CompositeIcon NONE = new CompositeIcon("", null, null);

	protected Icon2 baseIconEntry;
	protected Icon2 overlayIconEntry;

	public CompositeIcon(String key, Icon2 baseIconEntry, Icon2 overlayIconEntry) {
		super(key);
		this.baseIconEntry = baseIconEntry;
		this.overlayIconEntry = overlayIconEntry;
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
		return new IconPairKey(baseIconEntry.getName(), baseIconEntry.getSize(),
				overlayIconEntry.getName(), overlayIconEntry.getSize());
	}

	/**
	 * Returns the composite icon of the list whose pair matches the given one,
	 * or <code>null</code>.
	 */
	public static CompositeIcon find(ListModel icons, IconPairKey pair) {
		for (int i = 0; i < icons.getSize(); i++) {
			Object element = icons.getElementAt(i);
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
		return result == null ? NONE : result;
	}
}
