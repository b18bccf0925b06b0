/*
 * Declares a serializable listener registry that also exposes a ValueHolder3 delegate; beginEdit
 * hands out a delegate that endEdit takes back.
 */
package de.gardarix;

import java.io.Serializable;
import java.util.EventListener;

public interface EventSource extends Serializable {
	public void addListener(EventListener listener);
	public void removeListener(EventListener listener);
	public boolean isActive();
	public ValueHolder3 getDelegate();
	public void setDelegate(ValueHolder3 delegate);
	public ValueHolder3 beginEdit();
	public void endEdit(ValueHolder3 delegate);
}
