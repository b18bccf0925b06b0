/*
 * Table model base that wraps its value in a ValueModel, builds an adapter chosen by the subclass
 * around it, and exposes that adapter's value model.
 */
package de.gardarix;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

public abstract class AbstractValueAdapter extends BoundTableModel implements ValueModelProvider, ValueEventListener	{
	protected AbstractModelAdapter adapter;
	
	public AbstractValueAdapter() {
		this((Object) null);
	}
	
	public AbstractValueAdapter(Object value) {
		this(new ValueHolder(value));
	}
	public AbstractValueAdapter(ValueModel value) {
	 adapter = createAdapter(value);
	 // createAdapter runs inside this constructor, so subclass field initializers have not run
	 // yet; the adapter then restores its state into this instance.
	 adapter.restoreState(this);
	}
	@Override
	public ValueModel getValueModel() {
		return adapter.getValueModel();
	}
	protected abstract AbstractModelAdapter createAdapter(ValueModel value);
}
