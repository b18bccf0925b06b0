package de.gardarix;

/**
 * The presentation model of a searchable list: the search text, the selection
 * mode and the actions of the search field, see {@link ModelContext}.
 */
public class ListPresentationModel extends ModelContext {

	public ListPresentationModel(SelectionBindingModel source) {
		// Adds nothing to ModelContext; the source is passed on unchanged.
		super(source);
	}
}
