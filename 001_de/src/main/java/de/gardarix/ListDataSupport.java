/*
 * Fires java.beans PropertyChangeEvents through NestedEditSupport. Each firePropertyChange
 * overload drops calls whose old and new values match. If the support is active, it then builds an
 * event with the support's source and passes it to notifyListeners. notifyListener delivers each
 * event to a PropertyChangeListener, and deriveEvent re-sources a received event while keeping its
 * name and values. Begin and end events are not built by this class.
 */
package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventListener;
import java.util.EventObject;

public class ListDataSupport extends NestedEditSupport implements ChangeSupport
{

	private static final long serialVersionUID = 1L;

	public ListDataSupport(Object source) {
		super(source);
	}

	@Override
	protected EventObject createBeginEvent() {
		// Asking this class for a begin or end event always throws.
		throw new UnsupportedOperationException();
	}
	@Override
	protected EventObject createEndEvent() {
		throw new UnsupportedOperationException();
	}
	@Override
	protected void notifyListener(EventListener listener, EventObject event) {
		((PropertyChangeListener) listener).propertyChange((PropertyChangeEvent) event);
	}
	@Override
	protected EventObject deriveEvent(EventObject original) {
		PropertyChangeEvent orig = (PropertyChangeEvent) original;
		return new PropertyChangeEvent(getSource(), orig.getPropertyName(), orig.getOldValue(), orig.getNewValue());
	}

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		// Only the identical non-null reference is skipped: equal but distinct objects still fire,
		// and null to null always fires, which fireGenericChange depends on.
		if (oldValue != null && oldValue == newValue) {
			return;
		}
		if (!isActive()) {
			return;
		}
		notifyListeners(new PropertyChangeEvent(getSource(), propertyName, oldValue, newValue));
	}

	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
	{
		if (oldValue == newValue) {
			return;
		}
		if (!isActive()) {
			return;
		}
		notifyListeners(new PropertyChangeEvent(getSource(), propertyName, oldValue, newValue));
	}

	public void firePropertyChange(String propertyName, int oldValue, int newValue)
	{
		if (oldValue == newValue) {
			return;
		}
		if (!isActive()) {
			return;
		}
		// Primitive values are boxed, so listeners receive Integer, Long or Double objects.
		notifyListeners(new PropertyChangeEvent(getSource(), propertyName, new Integer(oldValue), new Integer(newValue)));
	}

	public void firePropertyChange(String propertyName, long oldValue, long newValue)
	{
		if (oldValue == newValue) {
			return;
		}
		if (!isActive()) {
			return;
		}
		notifyListeners(new PropertyChangeEvent(getSource(), propertyName, new Long(oldValue), new Long(newValue)));
	}

	public void firePropertyChange(String propertyName, double oldValue, double newValue)
	{
		// With == a NaN to NaN change still fires, while 0.0 to -0.0 counts as equal and is
		// dropped.
		if (oldValue == newValue) {
			return;
		}
		if (!isActive()) {
			return;
		}
		notifyListeners(new PropertyChangeEvent(getSource(), propertyName, new Double(oldValue), new Double(newValue)));
	}

	public final void fireGenericChange() {
		// A null property name with null values follows the java.beans convention for an
		// unspecified change.
		firePropertyChange(null, null, null);
	}
}
