/*
 * FilteredListModel whose filter is built from a ColumnAccessor. initialize converts the source
 * through the accessor and wraps the result in a UniqueListModel and then a SortedListModel in
 * mode 1. It joins the selection list and that sorted model into combinedList, and it sets a
 * ConvertingHolder over a SelectableListModel of an initially empty list as the filter. When the
 * source is replaced, onEvent points the converting model at the new list before the base class
 * handles the event.
 */
package de.gardarix;

import javax.swing.ListModel;

public class TransformingFilteredListModel extends FilteredListModel {
    private static final long serialVersionUID = 1L;

    protected ValueListModel filterModel;
    protected ListModel combinedList;
    protected ListDataModel dataListeners;
    protected DataListHandler dataListHandler;
    protected SelectableListModel sortedView;
    protected ParentHolder selectionHandler;
    protected UniqueListModel filterAdapter;
    protected ListDataModel sourceList;
    protected ListDataModel selectionListeners;
    protected ColumnAccessor transformer;

    public TransformingFilteredListModel(ListModel source, ColumnAccessor transformer) {
	super(source);
	initialize(transformer);
    }

    protected void initialize(ColumnAccessor transformer) {
	this.transformer = transformer;
	// The cast requires the accessor to also be a TypedAccessor; otherwise it throws
	// ClassCastException.
	filterModel = new ConvertingListModel(getListModel(), (TypedAccessor) this.transformer);
	filterAdapter = new UniqueListModel(filterModel);

	SortedListModel sortedOuter = new SortedListModel(filterAdapter);
	sortedOuter.setMode(1);

	ListDataModel outerListeners = new ObservableList();
	// Calling getSelectionListeners here creates the selection handler, and its list comes first
	// in combinedList.
	outerListeners.add(getSelectionListeners());
	outerListeners.add(sortedOuter);

	combinedList = new CompositeListModel(outerListeners);

	dataListeners = new ObservableList();

	dataListeners.addListDataListener(getDataHandler());

	sourceList = new ObservableList();
	sortedView = new SelectableListModel(sourceList, false);
	// setFilter goes through getSelection, which creates the selection adapter on first use.
	setFilter(new ConvertingHolder(sortedView, new ModelTransformer(this.transformer), false));
    }

    public ParentHolder getSelectionHandler() {
	return selectionHandler;
    }

    public ListDataModel getSelectionListeners() {

	// Built only once; selectionHandler stays null until this runs.
	if (selectionListeners == null) {

	    ListDataModel outerListeners = new ObservableList();

	    selectionHandler = new ParentHolder(this);
	    outerListeners.add(selectionHandler);

	    selectionListeners = outerListeners;
	}

	return selectionListeners;
    }

    protected DataListHandler getDataHandler() {

	if (dataListHandler == null) {
	    dataListHandler = new DataListHandler(this);
	}
	return dataListHandler;
    }

    public ListModel getCombinedList() {
	return combinedList;
    }

    public ListDataModel getDataListeners() {
	return dataListeners;
    }

    public void onEvent(ModelChangeEvent event) {

	// Only untracked type 2 events from the source retarget filterModel; every event still reaches
	// super.onEvent.
	if (event.getSource() == delegate2 && !EventFilters.isTrackedEvent(event)) {

	    if (event.getType() == 2) {

		if (filterModel != null) {
		    filterModel.setListModel((ListModel) event.getNewValue());
		}
	    }
	}
	super.onEvent(event);
    }
}
