package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of entries defined in a theme.
 */
@CodeGroup("cezanne-core")
public class EntryList extends ArrayList<ListEntry> {

	private static final long serialVersionUID = 1L;

	/** The empty list; never change it. */
	public static final EntryList EMPTY = new EntryList();

	public EntryList() {
	}

	public EntryList(Collection<? extends ListEntry> entries) {
		super(entries);
	}

	@Override
	public EntryList clone() {
		return new EntryList(this);
	}
}
