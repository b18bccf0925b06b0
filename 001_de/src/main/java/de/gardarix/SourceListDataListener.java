package de.gardarix;

import java.util.EventObject;

/**
 * Listens to changes in one of the source models.
 */

public class SourceListDataListener extends ListModelListener
{
	private static final long serialVersionUID = 1L;
	final CompositeListModel controller;
	
	protected SourceListDataListener(CompositeListModel controller) {
		this.controller = controller;
	}
	
	protected void onEvent(EventObject event) {
		if (!isEditing())
			this.controller.rebuild();
	}
}
