/*
 * Extends the selection adapter so that, while keepSelection is true, each pull from the model
 * first restores the interval recorded last time. Every pull notifies selectionCallback, records
 * the current bounds for the next pull and then does the inherited pull.
 */
package de.gardarix.iconbook.view;

import de.gardarix.ListModelAdapter2;
import de.gardarix.ListDataModel;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import unnamed.BooleanValueModel;
import unnamed.ValueHolder2;

public class SelectionPreservingList extends ListModelAdapter2
{
    protected ValueHolder2 keepSelection;

    protected BooleanValueModel selectionCallback;

    protected boolean busy;
    
    protected int lastMin;
    
    protected int lastMax;

    public SelectionPreservingList(JList target, ListModel source,
            ListSelectionModel defaultSelectionModel, ListDataModel selectionList, BooleanValueModel selectionCallback)
    {
        super(target, source, defaultSelectionModel, selectionList);
        this.selectionCallback = selectionCallback;
        this.keepSelection = new ValueHolder2(false);
        this.lastMin = 0;
        this.lastMax = 0;
        
    }

    public ValueHolder2 getKeepSelection()
    {
        return keepSelection;
    }

    @Override
    protected void pullSelectionFromModel()
    {
        // The inherited syncing flag and busy stop re-entry when changing the selection here
        // triggers another pull.
        if (syncing || busy) {
           return;
        }
        
        this.busy = true;
        
        this.selectionCallback.setTrue();

        if (((Boolean) this.keepSelection.getValue()).booleanValue()) {
            // lastMin and lastMax start at 0, so keeping before any earlier pull selects only the
            // first row.
            getSelectionModel().setSelectionInterval(lastMin, lastMax);
        }
        
        // With an empty selection, both recorded bounds become -1.
        lastMin = getSelectionModel().getMinSelectionIndex();
        lastMax = getSelectionModel().getMaxSelectionIndex();

        super.pullSelectionFromModel();
        this.busy = false;
    }
}
