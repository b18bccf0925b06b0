package de.gardarix.iconbook.view;

import javax.swing.JList;

class ListFocusRunnable implements Runnable 
{
    final JList list;
    
    final ListPanel owner;

    ListFocusRunnable(ListPanel procedence, JList list2)
    {
        this.owner = procedence;
        this.list = list2;
    }

    public void run()
    {
        this.list.requestFocus();
    }
}
