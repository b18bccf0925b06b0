/*
 * List model that shows either every element of a source list or only the elements a filter
 * selects. The filter sits in a lazily created ModelEventAdapter. onEvent reacts to changes from
 * that adapter and from the source (delegate2), then calls refresh, which rebuilds the view and
 * fires a size change. When the filter is null or active, reads pass straight through to the
 * source; otherwise rebuild copies the selected elements into filteredItems. An optional
 * ObjectStore keeps per-index values the filter can bind, and it shifts along with insertions and
 * removals in the source.
 */
package de.gardarix;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;

public class FilteredListModel extends ValueListModel {
    private static final long serialVersionUID = 1L;

    protected ModelEventAdapter selection;
    protected List filteredItems;
    /**
     * True when getElementAt reads straight from the source list; it is set by rebuild.
     */
    protected boolean delegating;
    /**
     * When null, no per-index values are kept and each FilterState is created disabled.
     */
    protected ObjectStore changes;
    /**
     * Size reported by getSize. It equals the source size while delegating, and the number of
     * selected items otherwise.
     */
    protected int filteredSize;

    public FilteredListModel() {
        super();
    }

    public FilteredListModel(ListModel list) {
        super(list);
    }

    public int getSize() {
        return filteredSize;
    }

    public Object getElementAt(int index) {
        // Both branches return null for an index out of range, but they throw if there is no
        // backing list at all.
        if (delegating) {
            ListModel listModel = getListModel();
            if (listModel == null) {
                // The exception message is built from the decoded static strings placed around the
                // index.
                throw new IndexOutOfBoundsException(strings[1] + index + strings[0]);
            }
            if (index < listModel.getSize() && index >= 0) {
                return listModel.getElementAt(index);
            } else {
                return null;
            }
        } else {
            if (filteredItems == null) {
                throw new IndexOutOfBoundsException(strings[1] + index + strings[0]);
            }
            if (index < filteredItems.size() && index >= 0) {
                return filteredItems.get(index);
            } else {
                return null;
            }
        }
    }

    protected ModelEventAdapter getSelection() {
        // Created on first use and handed this model through restoreState.
        if (selection == null) {
            selection = new ModelEventAdapter();
            selection.restoreState(this);
        }
        return selection;
    }

    public ChangeSource getFilter() {
        return (ChangeSource) getSelection().getValueModel().getValue();
    }

    public void setFilter(ChangeSource value) {
        getSelection().getValueModel().setValue(value);
    }

    public void onEvent(ModelChangeEvent event) {
        // Tracked events skip the bookkeeping below but still reach the refresh check at the end.
        if (!EventFilters.isTrackedEvent(event)) {
            if (event.getSource() == getSelection()) {
                // A type 2 event from the selection, or a wrapped type 2 event, discards the
                // stored per-index values.
                if (event.getType() == 2) {
                    resetChanges();
                } else if (event.getType() == 1) {
                    if (((TypedEvent) event.getSourceEvent()).getType() == 2) {
                        resetChanges();
                    }
                }
            } else if (event.getSource() == delegate2) {
                // A type 2 event from the source gives a fresh store sized to the current visible
                // size, but only if a store already exists.
                if (event.getType() == 2) {
                    if (changes != null) {
                        changes = new ObjectStore(getSize());
                    }
                } else if (event.getType() == 1 && changes != null) {
                    ListDataEvent sourceEvent = (ListDataEvent) event.getSourceEvent();

                    // index0 and index1 are both inclusive, so 3..5 gives a range of 3 entries.
                    int size = sourceEvent.getIndex1() - sourceEvent.getIndex0() + 1;

                    switch (sourceEvent.getType()) {
                    case ListDataEvent.CONTENTS_CHANGED:
                        changes.clearRange(sourceEvent.getIndex0(), size);
                        break;
                    case ListDataEvent.INTERVAL_ADDED:
                        changes.insertGap(sourceEvent.getIndex0(), size);
                        break;
                    case ListDataEvent.INTERVAL_REMOVED:
                        changes.removeRange(sourceEvent.getIndex0(), size);
                        break;
                    default:
                    }
                }
            }
        }

        // Refresh waits while either the source or the selection reports that it is editing.
        if (!delegate2.isEditing() && !getSelection().isEditing()) {
            refresh();
        }
    }

    public void resetChanges() {
        if (changes != null) {
            changes.clear();
        }
    }

    protected void refresh() {
        // The event support's delegate is kept here and put back after the rebuild and the size
        // event.
        ValueHolder3 holder = getEventSupport().getDelegate();
        int oldSize = getSize();
        rebuild();
        int newSize = getSize();
        getEventSupport().fireSizeChanged(oldSize, newSize);
        getEventSupport().setDelegate(holder);
    }

    protected void rebuild() {
        if (filteredItems == null) {
            filteredItems = new ArrayList();
        } else {
            filteredItems.clear();
        }
        ListModel srcModel = getListModel();
        int size = 0;

        if (srcModel != null) {
            size = srcModel.getSize();
        }

        ChangeSource currentFilter = getFilter();

        // A null or active filter means no filtering: elements pass through and the size equals
        // the source size.
        if (currentFilter == null || currentFilter.isActive()) {
            delegating = true;
            filteredSize = size;
            return;
        }

        delegating = false;

        // One FilterState is reused for every element; apply inspects the value and any bound
        // value and marks whether the element is selected.
        FilterState item = new FilterState();
        item.setEnabled(changes != null);

        for (int i = 0; i < size; i++) {
            Object value = srcModel.getElementAt(i);
            item.setValue(value);

            if (changes != null) {
                // Loads the value bound to this index on the previous rebuild, or clears it so the
                // previous element's value does not carry over.
                if (changes.isSet(i)) {
                    item.bindValue(changes.getOwner(), changes.get(i));
                } else {
                    item.clearBoundValue();
                }
            }
            currentFilter.apply(item);

            // Whatever the filter leaves bound is stored back for this index, and an unbound index
            // is cleared.
            if (changes != null) {
                if (item.hasBoundValue()) {
                    changes.setElement(i, item.getOwner(), item.fetchValue(item.getOwner()));
                } else {
                    changes.clearElement(i);
                }
            }
            if (item.isSelected()) {
                filteredItems.add(value);
            }
        }
        filteredSize = filteredItems.size();
    }

    /**
     * Decoded once, when the class loads, and used only in the index error messages.
     */
    private static final String[] strings;

    static {
        String[] x = new String[2];
        x[0] = decode("");
        x[1] = decode("");
        strings = x;
    }

    // XOR with a repeating five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 119;
                break;
            case 1:
                key = 55;
                break;
            case 2:
                key = 98;
                break;
            case 3:
                key = 96;
                break;
            default:
                key = 53;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
