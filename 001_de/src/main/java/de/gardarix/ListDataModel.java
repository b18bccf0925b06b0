package de.gardarix;

import java.util.Collection;
import java.util.List;

import javax.swing.ListModel;

/**
 * Combines List &amp; ListModel in one interface.
 */

public interface ListDataModel<T> extends List<T>, ListModel
{
	void setContents(Collection<? extends T> collection);
	
	void removeRange(int fromIndex, int toIndex);
}
