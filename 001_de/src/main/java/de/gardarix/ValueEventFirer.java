package de.gardarix;

import java.util.EventListener;
import java.util.EventObject;

public class ValueEventFirer extends NestedEditSupport {
	private static final long serialVersionUID = 1L;

	public ValueEventFirer(ChangeSource source) {
		super(source);
	}
	
	protected ChangeSource getSource2() {
		return (ChangeSource) getSource();
	}
	
	@Override
	protected EventObject createBeginEvent() {
		return new KindedEvent(getSource2(), 1);
	}

	@Override
	protected EventObject createEndEvent() {
		return new KindedEvent(getSource2(), 2);
	}

	@Override
	protected void notifyListener(EventListener listener, EventObject evt) {
		((TypedEventListener) listener).dispatch((TypedEvent) evt);
	}

	@Override
	protected EventObject deriveEvent(EventObject evt) {
		TypedEvent original = (TypedEvent) evt;
		TypedEvent event = new TypedEvent(getSource2(), original.getType());
		return event;
	}

	public void fireFirst() {
		fireTyped(1);
	}

	public void fireSecond() {
		fireTyped(2);
	}

	/**
	 * Tells the listeners that the filter state changed.
	 */
	public void refresh() {
		fireFirst();
	}

	/** Same as {@link #refresh()}. */
	public void update() {
		fireFirst();
	}

	/** Same as {@link #refresh()}. */
	public void refreshValue() {
		fireFirst();
	}

	/**
	 * Tells the listeners that the value the filter works with changed.
	 */
	public void applyValue(EventObject cause) {
		fireFirst();
	}

	/**
	 * Tells the listeners that the value the filter works with was replaced.
	 */
	public void clearValue() {
		fireSecond();
	}

	/**
	 * @return true if the event opens or closes an edit and was handled here
	 */
	public boolean consumes(EventObject event) {
		return consume(event);
	}

	protected void fireTyped(int type) {
		process(new TypedEvent(getSource2(), type));
	}

}
