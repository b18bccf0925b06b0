package de.gardarix;

import java.util.EventObject;

/**
 * Switches the view mode of the TransformingFilteredListModel
 * whenever one of its sources changes.
 */
public class SelectionChangeHandler extends ListModelListener
{
	private static final long serialVersionUID = 1L;
	
	final TransformingFilteredListModel selection;
	
	protected SelectionChangeHandler(TransformingFilteredListModel selection) {
		this.selection = selection;
	}
	
	protected void onEvent(EventObject event) {
		if (!isEditing()) {
			TransformingFilteredListModel choice = selection;
			
			if (choice.dataListeners.contains(choice.selectionHandler)) {
				choice.sortedView.setState(1);
				return;
			}
			// Otherwise copy the current contents into the ordered view
			choice.sourceList.setContents(choice.dataListeners);
			choice.sortedView.setState(0);
		}
	}
}
