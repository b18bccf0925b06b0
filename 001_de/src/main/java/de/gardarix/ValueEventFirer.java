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

	protected void fireTyped(int type) {
		process(new TypedEvent(getSource2(), type));
	}

}
