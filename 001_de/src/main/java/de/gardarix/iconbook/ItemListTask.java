/*
 * Query task whose background step collects the icons found for the request, then the entries
 * found within those icons, and returns both in one list.
 */
package de.gardarix.iconbook;

import java.util.ArrayList;
import java.util.Collection;

import de.gardarix.Request;
import de.gardarix.iconbook.model.Icon2;

public class ItemListTask extends QueryTask<Icon2> {

	private static final long serialVersionUID = 1L;

	public ItemListTask(IconBookApp context) {
		super(context);
	}

	@Override
	protected Collection<Icon2> doInBackground(Request<IconSetContext<Icon2>, Collection<Icon2>, String> request) throws Throwable {
		final IconFinder service = this.service;
		// The copy lets addAll grow the list without altering the collection the finder returned.
		final Collection<Icon2> tags = new ArrayList<Icon2>(service.findIcons(request));
		final Collection<? extends Icon2> items = service.findEntriesIn(request, tags);
		tags.addAll(items);
		return tags;
	}

}
