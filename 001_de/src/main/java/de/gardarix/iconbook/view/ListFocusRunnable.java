/*
 * Requests keyboard focus for the given list when run; run does not use the stored owner panel.
 */
package de.gardarix.iconbook.view;

import javax.swing.JList;

class ListFocusRunnable implements Runnable 
{
    final JList list;
    
    final ListPanel owner;

    ListFocusRunnable(ListPanel owner, JList list)
    {
        this.owner = owner;
        this.list = list;
    }

    public void run()
    {
        this.list.requestFocus();
    }
}
