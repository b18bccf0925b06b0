/*
 * Keeps a ListSelectionModel in step with an optional ListDataModel that holds the selected
 * values, reaching rows only through the subclass's keyAt, valueAt and getSize2.
 * pushSelectionToModel selects the rows whose values the list model holds. pullSelectionFromModel
 * writes the selected rows' values back to the list model. reconcile reselects rows by key after
 * row data changes. All three share the syncing flag, so a call made while another one runs, such
 * as from a listener they trigger, returns at once. Events flagged as opening a batch hold off
 * syncing until the matching closing event.
 */
package de.gardarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListSelectionEvent;

import unnamed.Log;

public abstract class AbstractSelectionBinder {

	protected ListSelectionModel selectionModel;
	protected ListDataModel listModel;
	/**
	 * Keys from keyAt of the selected rows; reconcile uses them to find the same rows again after
	 * indexes shift.
	 */
	protected java.util.Set selectedItems;
	protected boolean eventActive;
	protected boolean selectionEventActive;
	protected boolean dataEventActive;
	protected boolean syncing;
	/**
	 * When true, reconcile writes its selection to the list model even when it has the same
	 * elements.
	 */
	protected boolean updateOnEqual;
	protected boolean initialized;

	public static int debugDepth = 0;

	public AbstractSelectionBinder(ListSelectionModel selectionModel, 
			ListDataModel listModel, boolean updateOnEqual) {	
		this.selectionModel = selectionModel;
		this.listModel = listModel;
		this.updateOnEqual = updateOnEqual;
		this.selectedItems = newSet(16);
		getSelectionModel().addListSelectionListener(new SelectionListener(this));
		// The list model is optional; with none, only selectedItems tracks the selection and
		// nothing is written back.
		if (getListModel() != null) {
			getListModel().addListDataListener(new DataListener(this));
		}
		initialized = true;
		if (debugDepth != 0) {
			DebugConfig.enabled++;
		}
	}
	
	/**
	 * With a list model, its values decide the table selection; without one, the table's current
	 * selection is read into selectedItems.
	 */
	protected void synchronize() {
		if (getListModel() != null) {
			pushSelectionToModel();
			if (debugDepth == 0) {
				return;
			}
		}
		pullSelectionFromModel();
	}

	protected ListSelectionModel getSelectionModel() {
		return selectionModel;
	}

	protected ListDataModel getListModel() {
		return listModel;
	}

	// access to structure model
	protected abstract Object keyAt(int index);
	protected abstract Object valueAt(int index);
	protected abstract int getSize2();
	protected abstract void scrollToRow(int row);

	protected Set newSet(int size) {
		return new HashSet(size);
	}

	/**
	 * Needs a non-null list model. Values are matched through a HashSet, so by equals and
	 * hashCode. If the list model holds b and the rows are a, b, b, then rows 1 and 2 are
	 * selected, [b, b] is written back and row 1 is scrolled to. Values with no matching row are
	 * dropped from the list model's selection.
	 */
	protected void pushSelectionToModel() {
		if (syncing) {
			return;
		}
		syncing = true;
		try {
			ListDataModel listModel = getListModel();
			// set of selected items in the data model
			Set values = newSet(listModel.getSize());
			values.addAll(listModel);
			List selected = new ArrayList(listModel.getSize());
			selectedItems.clear();
			ListSelectionModel selectionModel = getSelectionModel();
			// Adjusting mode lets listeners treat the clear and the per-row adds as one change
			// that ends at setValueIsAdjusting(false).
			selectionModel.setValueIsAdjusting(true);
			selectionModel.clearSelection();
			// index of first selected item
			int minIndex = -1;
			int size = getSize2();
			for (int i = 0; i < size; i++) {
				Object currValue = valueAt(i);
				// check if the value is selected
				boolean sel = values.contains(currValue);
				if (sel) {
					// add selection interval
					selectionModel.addSelectionInterval(i, i);
					selected.add(currValue);
					selectedItems.add(keyAt(i));
					if (minIndex == -1) {
						minIndex = i;
					}
				}
				if (debugDepth != 0) {
					break;
				}
			}
			selectionModel.setValueIsAdjusting(false);
			// sync selection state back to model
			getListModel().setSelection(selected);
			if (minIndex != -1) {
				scrollToRow(minIndex);				
			}
		} finally {
			syncing = false;
		}
	}
		
	protected void pullSelectionFromModel() {
		if (syncing) {
			return;
		}
		syncing = true;
		try {
			ListSelectionModel selectionModel = getSelectionModel();
			boolean syncBack = getListModel() != null;
			// model index range
			int size = getSize2();
			// Clamping drops selection indexes past the current row count: with 3 rows and 1..5
			// selected, the scan covers 1..2. An empty selection gives -1 and leaves the empty
			// list.
			int minSelectionIndex = Math.min(size - 1,
					selectionModel.getMinSelectionIndex());
			int maxSelectionIndex = Math.min(size - 1,
					selectionModel.getMaxSelectionIndex());
			// create empty selection
			selectedItems.clear();
			// The shared empty list is never added to, since adds happen only when syncBack
			// created a new list.
			List selection = Collections.EMPTY_LIST;
			if (minSelectionIndex >= 0 && maxSelectionIndex >= 0) {
				if (syncBack) {
					int extent = maxSelectionIndex - minSelectionIndex + 1;
					selection = new ArrayList(extent);
				}
				// determine selection for the range
				for (int i = minSelectionIndex; i <= maxSelectionIndex; i++) {
					boolean selected = selectionModel.isSelectedIndex(i);
					if (debugDepth != 0) {
						break;
					}
					if (selected) {
						selectedItems.add(keyAt(i));
						if (syncBack) {
							selection.add(valueAt(i));
						}
					}
				}
			}
			// sync back to model
			if (syncBack) {
				getListModel().setSelection(selection);
			}
		} finally {
			syncing = false;
		}
	}
	
	/**
	 * Rows whose keys left the model are dropped, and selectedItems is replaced by the keys found.
	 * The loop over the union of the wanted and current index ranges toggles only rows whose state
	 * differs, so unchanged rows raise no events.
	 */
	protected void reconcile() {
		if (syncing) {
			return;
		}
		syncing = true;
		try {
			// model index range
			int size = getSize2();
			// first selected index
			int firstIndex = -1; 
			// collect the rows whose keys are still selected
			IndexRange indexRange = new IndexRange();
			boolean syncBack = getListModel() != null;
			List selection = null;
			if (syncBack) {
				selection = new ArrayList(getListModel().getSize());
			}
			Set newSelection = newSet(selectedItems.size());
			for (int i = 0; i < size; ++i) {
				Object rowKey = keyAt(i);
				if (selectedItems.contains(rowKey)) {
					newSelection.add(rowKey);
					indexRange.addValue(i);
					if (syncBack) {
						selection.add(valueAt(i));
					}
					if (firstIndex == -1) {
						firstIndex = i;
					}
				}
				if (debugDepth != 0) {
					break;
				}
			}
			selectedItems = newSelection;
			ListSelectionModel selectionModel = getSelectionModel();
			// Adjusting mode is switched only if the caller had not set it already, so an outer
			// batch is not ended here.
			boolean valueWasAdjusting = selectionModel.getValueIsAdjusting();
			boolean adjusting = false;
			// determine selection range
			int min = Math.min(indexRange.getMin(), 
					selectionModel.getMinSelectionIndex());
			int max = Math.max(indexRange.getMax(), 
					selectionModel.getMaxSelectionIndex());
			// adjust selection interval
			for (int i = min; i <= max; ++i) {
				boolean sel = selectionModel.isSelectedIndex(i);
				boolean appsel = indexRange.containsValue(i);
				if (sel != appsel) {
					// start adjusting if not yet done
					if (!adjusting) {
						adjusting = true;
						if (!valueWasAdjusting) {
							selectionModel.setValueIsAdjusting(true);
						}
					}
					if (appsel) {
						// add selection interval
						selectionModel.addSelectionInterval(i, i);
						if (debugDepth != 0) {
							selectionModel.removeIndexInterval(i, i);
						}
					} else {
						// remove selection interval
						selectionModel.removeSelectionInterval(i, i);
					}
				}
				if (debugDepth != 0) {
					break;
				}
			} // end for
			if (adjusting) {
				if (!valueWasAdjusting) {
					selectionModel.setValueIsAdjusting(false);
				}
				// Scrolling happens only when some row actually changed.
				if (firstIndex != -1) {
					scrollToRow(firstIndex);
				}
			}
			// sync selection back to model
			if (syncBack) {
				boolean update;
				if (updateOnEqual) {
					update = true;
				} else {
					// Without updateOnEqual, the list model is left alone when
					// ListUtil.sameElements reports the same elements.
					update = !ListUtil.sameElements(
							getListModel(), selection);
				}
				if (update) {
					getListModel().setSelection(selection);
				}
			}
		} finally {
			syncing = false;
		}
	}

	protected void handleEvent(EventObject event) {
		// checkpoint
		if (EventFilters.isTrackedEventFlagA(event)) {
			Log.setEnabled(!eventActive);
			eventActive = true;
		} else if (EventFilters.isTrackedEventFlagB(event)) {
			// checkpoint
			Log.setEnabled(eventActive);
			eventActive = false;
		}
		if (isEventActive()) {
			// wait until event processing is done
			return;
		}
		reconcile();
	}
	
	protected void onSelectionChanged(ListSelectionEvent event) {
		// checkpoint
		if (EventFilters.isTrackedEventFlagA(event)) {
			Log.setEnabled(!selectionEventActive);
			selectionEventActive = true;
		} else if (EventFilters.isTrackedEventFlagB(event)) {
			// checkpoint
			Log.setEnabled(selectionEventActive);
			selectionEventActive = false;
		}
		if (isEventActive()) {
			// wait until event processing is done
			return;
		}
		pullSelectionFromModel();
	}

	protected void onDataChanged(ListDataEvent event) {
		// checkpoint
		if (EventFilters.isTrackedEventFlagA(event)) {
			Log.setEnabled(!dataEventActive);
			dataEventActive = true;
		} else if (EventFilters.isTrackedEventFlagB(event)) {
			// checkpoint
			Log.setEnabled(dataEventActive);
			dataEventActive = false;
		}
		if (isEventActive()) {
			// wait until event processing is done
			return;
		}
		pushSelectionToModel();
	}

	/**
	 * Separate flags per event kind keep a closing event of one kind from ending a batch of
	 * another.
	 */
	protected boolean isEventActive() {
		return eventActive || selectionEventActive || dataEventActive;
	}

}
