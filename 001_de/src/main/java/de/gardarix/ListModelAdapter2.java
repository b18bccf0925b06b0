/*
 * Selection binder that reads its rows from a Swing ListModel and scrolls a JList to a given row.
 * The constructor stores the list and model, subscribes a DataChangeListener to model changes,
 * then synchronizes once. Keys and values are both the list element itself, and a null model reads
 * as zero rows.
 */
package de.gardarix;

import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class ListModelAdapter2 extends AbstractSelectionBinder
{
    protected JList list;
    protected ListModel model;

    public ListModelAdapter2(JList list, ListModel model, ListSelectionModel model2, ListDataModel source) {
        // Defaults the final flag to true.
        this(list, model, model2, source, true);
    }

    public ListModelAdapter2(JList list, ListModel model, ListSelectionModel source, ListDataModel preferredSelectionMode, boolean isPropertyA) {
        super(source, preferredSelectionMode, isPropertyA);
        this.list = list;
        this.model = model;
        // The model must be non-null here, because the listener is added without a check;
        // synchronizing comes after both fields are stored.
        getModel().addListDataListener(new DataChangeListener(this));
       synchronize();
    }

    protected JList getList() {
        return list;
    }

    protected ListModel getModel() {
        return model;
    }

    @Override
    protected int getSize2() {
        ListModel listmodel = getModel();
        return listmodel != null ? listmodel.getSize() : 0;
    }

    @Override
    protected Object keyAt(int index) {
        ListModel listmodel = getModel();
        return listmodel != null ? listmodel.getElementAt(index) : null;
    }

    @Override
    protected Object valueAt(int index) {
        ListModel listmodel = getModel();
        return listmodel != null ? listmodel.getElementAt(index) : null;
    }

    @Override
    protected void scrollToRow(int aRowNumber) {
        JList list = getList();
        if (list != null) {
            // getCellBounds gives null for an index outside the list, and in that case nothing
            // scrolls.
            Rectangle rectangle = list.getCellBounds(aRowNumber, aRowNumber);
            if (rectangle != null)
                list.scrollRectToVisible(rectangle);
        }
    }
}
