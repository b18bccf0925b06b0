package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * An ordered group of {@link ElementItem}s read from a theme element.
 */
@CodeGroup("cezanne-core")
public class ElementGroup implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	/** A group without items. */
	public static final ElementGroup EMPTY = new ElementGroup();

	protected List<ElementItem> items;

	public ElementGroup() {
		this.items = new ArrayList<ElementItem>();
	}

	public ElementGroup(Collection<ElementItem> items) {
		this.items = new ArrayList<ElementItem>(items);
	}

	public List<ElementItem> getItems() {
		// Callers get a read-only view, so items are added only through addItems.
		return Collections.unmodifiableList(items);
	}

	public void addItems(Collection<ElementItem> newItems) {
		items.addAll(newItems);
	}

	public int size() {
		return items.size();
	}

	/**
	 * @return The second value of the first item whose first value is <code>first</code>, or <code>null</code>.
	 */
	public String get(String first) {
		// With duplicate first values the earliest item wins.
		for (ElementItem item : items) {
			if (CezanneJavaUtil.equals(first, item.getFirst())) {
				return item.getSecond();
			}
		}
		return null;
	}

	@Override
	public ElementGroup clone() {
		try {
			ElementGroup copy = (ElementGroup) super.clone();
			// Gives the copy its own list, so adding items to one group leaves the other
			// unchanged. The items themselves are shared.
			copy.items = new ArrayList<ElementItem>(items);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new CloneRuntimeException(this, e);
		}
	}

}
