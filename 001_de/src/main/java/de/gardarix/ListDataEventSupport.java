/*
 * Builds and fires Swing ListDataEvents for a ListModel on top of NestedEditSupport. The three
 * fire methods create an event of their type with this model as source, only while the support is
 * active, and pass it to notifyListeners. notifyListener maps each event type to the matching
 * ListDataListener method, and deriveEvent re-sources a received event to this model.
 * fireSizeChanged turns an old and a new size into one or two such events.
 */
package de.gardarix;

import java.util.EventListener;
import java.util.EventObject;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ListDataEventSupport extends NestedEditSupport
{
	private static final long serialVersionUID = 1L;
	/**
	 * Pieces of the exception message used in notifyListener, set by the static initializer.
	 */
	private static final String[] messages;
	
	@SuppressWarnings("unused")
	public ListDataEventSupport(ListModel source) {
		super(source);
	}

	protected ListModel getModel() {
		return (ListModel) getSource();
	}

	@Override
	protected EventObject createBeginEvent() {
		return new ListIntervalEvent(getModel(), 1);
	}
	@Override
	protected EventObject createEndEvent() {
		return new ListIntervalEvent(getModel(), 2);
	}
	@Override
	protected void notifyListener(EventListener listener, EventObject event) {
		boolean trace = ListModelBase.toggled;
		ListDataListener ldl = (ListDataListener) listener;
		ListDataEvent lde = (ListDataEvent) event;
		// Each of the three Swing event types goes to its own listener method; any other type ends
		// in an IllegalArgumentException naming the type and the event.
		switch (lde.getType()) {
		case ListDataEvent.CONTENTS_CHANGED:
				ldl.contentsChanged(lde);
				if (!trace) return;
		case ListDataEvent.INTERVAL_ADDED:
			ldl.intervalAdded(lde);
			if (!trace) return;
		case ListDataEvent.INTERVAL_REMOVED:
			ldl.intervalRemoved(lde);
			if (!trace) return;
		default:
			throw new IllegalArgumentException(messages[0] + lde.getType() + messages[1] + lde);
		}
	}
	@Override
	protected EventObject deriveEvent(EventObject original) {
		ListDataEvent orig = (ListDataEvent) original;
		// Type and both indexes are kept; only the source becomes this model.
		return new ListDataEvent(getModel(), orig.getType(), orig.getIndex0(), orig.getIndex1());
	}
	
	public void fireContentsChanged(int index0, int index1)
    {
		if (!isActive()) {
			return;
		}
		notifyListeners(new ListDataEvent(getModel(),
				ListDataEvent.CONTENTS_CHANGED, index0, index1)
		);
    }

	public void fireIntervalAdded(int index0, int index1)
	{
		if (!isActive()) {
			return;
		}
		notifyListeners(new ListDataEvent(getModel(),
				ListDataEvent.INTERVAL_ADDED, index0, index1)
		);
	}

	public void fireIntervalRemoved(int index0, int index1)
    {
		if (!isActive()) {
			return;
		}
		notifyListeners(new ListDataEvent(getModel(),
				ListDataEvent.INTERVAL_REMOVED, index0, index1)
		);
	}

	/** Constructs a sensible event for the change of the source list. */
	public void fireSizeChanged(int oldSize, int newSize)
	{
		// Two empty sizes produce no event at all.
		if (oldSize == 0 && newSize == 0) {
			return;
		}
		// Examples: 5 to 5 fires contentsChanged(0, 4), 0 to 3 fires intervalAdded(0, 2), 4 to 0
		// fires intervalRemoved(0, 3), and 4 to 6 fires intervalRemoved(0, 3) then
		// intervalAdded(0, 5).
		if (oldSize == newSize) {
			fireContentsChanged(0, newSize - 1);
		} else if (oldSize == 0) {
			fireIntervalAdded(0, newSize - 1);
		} else if (newSize == 0) {
			fireIntervalRemoved(0, oldSize - 1);
		} else {
			// The value from getDelegate is saved before the two events and handed back to
			// setDelegate after them.
			ValueHolder3 eMode = getDelegate();
			fireIntervalRemoved(0, oldSize - 1);
			fireIntervalAdded(0, newSize - 1);
			setDelegate(eMode);
		}
	}
	
	static {
		{
			String[] buf = new String[2];
			String enc="";
			// Entering at case -1 falls through into case 0, so buf[0] and then buf[1] are filled
			// before messages is assigned.
			switch (-1) {
				case -1:
					char[] src = enc.toCharArray();
					for (int j=0; j < src.length; j++) {
						switch (j % 5) {
						case 0:
							src[j] = (char)(src[j] ^ 0x42); break;
						case 1:
							src[j] = (char)(src[j] ^ 0x08); break;
						case 2:
							src[j] = (char)(src[j] ^ 0x27); break;
						case 3:
							src[j] = (char)(src[j] ^ 0x3C); break;
						case 4:
							src[j] = (char)(src[j] ^ 0x62); break;
						}
					}
					buf[0] = (new String(src)).intern();
					enc = "";
				case 0:
					char[] src1 = enc.toCharArray();
					for (int j=0; j < src1.length; j++) {
						switch (j % 5) {
						case 0:
							src1[j] = (char)(src1[j] ^ 0x42); break;
						case 1:
							src1[j] = (char)(src1[j] ^ 0x08); break;
						case 2:
							src1[j] = (char)(src1[j] ^ 0x27); break;
						case 3:
							src1[j] = (char)(src1[j] ^ 0x3C); break;
						case 4:
							src1[j] = (char)(src1[j] ^ 0x62); break;
						}
					}
					buf[1] = (new String(src1)).intern();
			}
			messages = buf;
		}
	}
}
