package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of {@link ParsedItem}s of a theme being parsed. {@link #push(ParsedItem)}
 * opens an element: the items {@link #add(ParsedItem) added} after it are its
 * children until {@link #popChildren()} takes them and {@link #pop()} closes
 * the element. The item of a closed element stays on the stack as a child of
 * the enclosing element.
 */
@CodeGroup("cezanne-core")
public class ItemStack implements ParseContext {
	protected final List<ParsedItem> items = new ArrayList<ParsedItem>();

	/** Index of the first child of each open element. */
	protected final List<Integer> starts = new ArrayList<Integer>();

	public void push(ParsedItem item) {
		items.add(item);
		// Stores the index right after the pushed item, where its first child goes; pop subtracts
		// one to find the item. Pushing onto an empty stack stores 1.
		starts.add(Integer.valueOf(items.size()));
	}

	public void add(ParsedItem item) {
		items.add(item);
	}

	public List<ParsedItem> popChildren() {
		// With no open element, all items are taken as children.
		int start = starts.isEmpty() ? 0 : starts.get(starts.size() - 1).intValue();
		List<ParsedItem> sub = items.subList(start, items.size());
		List<ParsedItem> children = new ArrayList<ParsedItem>(sub);
		// Clearing the subList view removes the children from the stack itself, leaving the open
		// element's item last.
		sub.clear();
		return children;
	}

	public ParsedItem pop() {
		// Throws when no element is open. The item is not removed; it stays as a child of the
		// enclosing element.
		int start = starts.remove(starts.size() - 1).intValue();
		return items.get(start - 1);
	}

	public ParsedItem peek() {
		return items.isEmpty() ? null : items.get(items.size() - 1);
	}

	public int size() {
		return items.size();
	}

	@Override
	public ParsedItem getCurrentEntry() {
		return getOpenEntry(1);
	}

	@Override
	public ParsedItem getParentEntry() {
		return getOpenEntry(2);
	}

	protected ParsedItem getOpenEntry(int level) {
		// Level 1 is the innermost open element, level 2 the one around it. With starts [1, 3],
		// level 1 gives items[2], level 2 items[0], level 3 null.
		int index = starts.size() - level;
		return (index < 0) ? null : items.get(starts.get(index).intValue() - 1);
	}
}
