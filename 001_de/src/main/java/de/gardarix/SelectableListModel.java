/*
 * Marks each tri-state entry as selected when its value appears in a bound ListModel. The list
 * model is kept in a ListModelListener holder, and enabled events from that holder rebuild a set
 * of the list's values, reset the default state and refresh all entries. Each entry's evaluate
 * then checks membership in that set.
 */
package de.gardarix;

import java.util.Set;

import javax.swing.ListModel;

/**
 * Tri-state model whose entries are selected when their value is contained
 * in a bound list model.
 */
public class SelectableListModel extends TriStateModel implements ValueEventListener {
    private static final long serialVersionUID = 1L;

    protected boolean allowDuplicates;
    protected Set selectedValues;

    public SelectableListModel(ListModel listModel, boolean allowDuplicates) {
        super();

        this.allowDuplicates = allowDuplicates;


        // The holder is bound to this model before setListModel, so setting the first list can
        // already reach onEvent.
        modelHolder = new ListModelListener();
        modelHolder.bindValue(this);
        setListModel(listModel);
    }

    protected ListModelListener modelHolder;

    @Override
    protected void evaluate(ValueHolder2 valueHolder) {
        boolean selected = false;

        // With no set, every value is unselected.
        if(selectedValues != null)
            selected = selectedValues.contains(valueHolder.getValue());

        valueHolder.setSelected(selected);
    }

    public ListModel getListModel() {
        return (ListModel) modelHolder.getValueModel().getValue();
    }

    public void setListModel(ListModel listModel) {
        modelHolder.getValueModel().setValue(listModel);
    }

    @Override
    public void onEvent(ModelChangeEvent evt) {
        // Events from any other source are ignored.
        if(evt.getSource() != modelHolder) return;

        if(evt.isEnabled() == true) refreshSelection();
    }

    protected void refreshSelection() {
        rebuildSelectedSet();

        if(selectedValues == null) {
            defaultState = 2;

            if(TriStateModel.globalState != 0)
                defaultState = 0;

        } else
            defaultState = 0;

        getTypedModel().refresh();
    }

    protected void rebuildSelectedSet() {
        // Stays null when the list is null or empty, and refreshSelection treats that case apart
        // from a filled list.
        selectedValues = null;

        int size = (getListModel() == null) ? 0 : getListModel().getSize();

        if(size == 0)
            return;

        // Sized by the list length, with allowDuplicates passed on to SetFactory.
        selectedValues = SetFactory.newSet(allowDuplicates, size);
        selectedValues.addAll(ListUtil.toList(getListModel()));
    }
}
