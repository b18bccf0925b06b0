/*
 * Every kind of list change (contents changed, interval added or removed) ends in the same
 * owner.fireValueChanged call, and the event's type and indices are not passed on.
 */
package de.gardarix;

/**
 * Forwards every change of the list data to the owner.
 */
class ListChangeForwarder implements javax.swing.event.ListDataListener {
    final ListSizeModel owner;
    ListChangeForwarder(ListSizeModel owner) {
        this.owner = owner;
    }
    public void contentsChanged(javax.swing.event.ListDataEvent e) {owner.fireValueChanged();}
    public void intervalAdded(javax.swing.event.ListDataEvent e) {owner.fireValueChanged();}
    public void intervalRemoved(javax.swing.event.ListDataEvent e) {owner.fireValueChanged();}
}
