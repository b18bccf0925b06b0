/*
 * Holds a fixed reference to its parent TransformingFilteredListModel.
 */
package de.gardarix;

public class ParentHolder{
final TransformingFilteredListModel parent;

protected ParentHolder(TransformingFilteredListModel parent){
	this.parent = parent;
}

}
