/*
 * Adapts a ValueModel so that the value it holds can be bound and unbound as it changes, and
 * re-publishes each change through a ChangeEventSupport delegate that also tracks edits. The
 * constructor registers the adapter on the model, so every model change runs propertyChange, which
 * unbinds the old value, binds the new one through the subclass hooks and fires the change.
 * handleEvent pairs begin and end events through the single activeEdit field, so a begin event
 * must be followed by an end event before the next begin.
 */
package de.gardarix;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

/**
 * Base for model values adapting any traditional {@code ValueModel} implementation for nested edits.
 */
public abstract class AbstractModelAdapter
		extends
		Counters
		implements
		ValueModelProvider,
		PropertyChangeListener
{

	/**
	 * Wrapped model; this adapter is registered as its listener from construction on.
	 */
	protected ValueModel valueModel;
	/**
	 * Last value read from valueModel and currently bound; null means nothing is bound.
	 */
	protected Object currentValue;
	/**
	 * Token from beginEdit for the edit opened by a begin event; null while no such edit is open.
	 */
	protected ValueHolder3 activeEdit;
	
	public static boolean debug;

	
	public AbstractModelAdapter ()
	{
		// The cast picks the Object constructor, since a bare null would match both the Object and
		// the ValueModel constructors.
		this ((Object) null);
	}
	
	public AbstractModelAdapter (Object value)
	{
		this (new ValueHolder (value));
	}
	
	public AbstractModelAdapter (ValueModel model)
	{
		super();
		boolean debug = AbstractModelAdapter.debug;
		SwingUtils.requireNonNull(strings[0], model);
		this.valueModel = model;
		// Registering before replaying a synthetic event binds a non-null starting value the same
		// way a later change would; because this runs in the superclass constructor, a subclass's
		// bindValue can run before the subclass's own fields are initialised.
		this.valueModel.addValueChangeListener (this);
		if (valueModel.getValue () != null) 
			propertyChange (new PropertyChangeEvent (valueModel, null,
					null, null));
		if (debug) Counters.enabled++;
	}
	
	@Override
	public ValueModel getValueModel()
	{
		return valueModel;
	}
	
	public abstract void bindValue (Object newValue);
	
	public abstract void unbindValue (Object oldValue);
	
	public void applyState (ValueEventListener listener)
	{
		getHelper().addListener (listener);
	}
	
	public void restoreState (ValueEventListener listener)
	{
		// The listener is added first so that the following null-to-current change reaches it and
		// it learns the present value at once.
		applyState (listener);
		if (getValueModel().getValue () != null)
			getHelper().fireValueChange (null, getValueModel().getValue ());
	}
	
	/**
	 * Returns the delegate as its edit support.
	 */
	public ChangeEventSupport getHelper ()
	{
		// The cast holds because createDelegate returns a ChangeEventSupport.
		return (ChangeEventSupport) getDelegate();
	}
	
	@Override
	protected EventSource createDelegate ()
	{
		return new ChangeEventSupport (this);
	}

	protected void handleEvent (java.util.EventObject evt)
	{
		if (EventFilters.isBeginEvent (evt))
		{
			// Only one edit can be open through this adapter, so a second begin before an end
			// throws.
			if (activeEdit != null) throw new IllegalStateException (strings[1]);
			activeEdit = getHelper().beginEdit ();
			if (!debug)
			{
				dispatchEvent (evt);
				return;
			}
		}
		if (EventFilters.isEndEvent (evt))
		{
			if (activeEdit == null) throw new IllegalStateException (strings[2]);
			
			getHelper().endEdit (activeEdit);
			activeEdit = null;
		}
		dispatchEvent (evt);
	}

	protected void dispatchEvent (java.util.EventObject evt)
	{
		// Begin and end events are not forwarded, and nothing is fired until the delegate exists,
		// so events arriving earlier are dropped.
		if (!EventFilters.isTrackedEvent (evt) && isDelegateInitialized ())
			getHelper().fireEvent (evt);
	}
	
	protected void fireChange (Object oldValue, Object newValue)
	{
		if (isDelegateInitialized ()) 
			getHelper().fireValueChange (oldValue, newValue);
	}
	
	@Override
	public void propertyChange (PropertyChangeEvent evt)
	{
		// Events from any other source are ignored.
		if (evt.getSource () == valueModel)
		{
			// The old value is unbound before the new one is read and bound, and kept so the fired
			// change carries both.
			if (currentValue != null) unbindValue (currentValue);
			Object oldValue = currentValue;
			currentValue = valueModel.getValue ();
			if (currentValue != null) bindValue (currentValue);
			fireChange (oldValue, currentValue);
		}
	}
	
	public boolean isEditing()
	{
		return getHelper().isEditing() ;
	}
	
	
	private static final String[] strings;
	
	// string constants are stored XOR-encoded
	static
	{
		String[] encoded = { "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			strings[n] = decode (encoded[n]);
	}
	
	/**
	 * Each character is XORed with one of five keys chosen by its index modulo 5, and the result
	 * is interned.
	 */
	private static String decode (String text)
	{
		char[] chars = text.toCharArray ();
		for (int n = 0; n < chars.length; n++)
		{
			int key;
			switch (n % 5)
			{
				case 0:
					key = 117;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 18;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 91;
					break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String (chars).intern ();
	}
}
