/*
 * Forwards every ListDataEvent it receives, whatever its kind, unchanged to handleEvent of the
 * ListModelAdapter2 it was built with. That adapter therefore sees content changes, additions and
 * removals through one entry point.
 */
package de.gardarix;

import java.util.EventObject;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A standard implementation of ListDataListener
 * which passes all events to the containing model.
 */

public class ListDataRelay implements ListDataListener
{
	final ListModelAdapter2 delegate;
	
	protected ListDataRelay(ListModelAdapter2 delegate) {
		this.delegate = delegate;
	}

	public void contentsChanged(ListDataEvent event) {
		delegate.handleEvent((EventObject) event);
	}

	public void intervalAdded(ListDataEvent event) {
		delegate.handleEvent((EventObject) event);
	}

	public void intervalRemoved(ListDataEvent event) {
		delegate.handleEvent((EventObject) event);
	}
}
