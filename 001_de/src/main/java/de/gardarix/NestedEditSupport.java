/*
 * Keeps a listener list and a stack of open edits for one source object, and tells listeners when
 * the outermost edit begins and when it ends. beginEdit pushes a fresh ValueHolder3 token and
 * fires the begin event only if the stack was empty; endEdit must receive the token on top and
 * fires the end event once the stack is empty again. Subclasses create the begin and end events,
 * deliver an event to one listener and derive events; the begin and end events are created once
 * and reused. Listeners are held through WeakReferences when weakRefs is set.
 */
package de.gardarix;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Stack;

public abstract class NestedEditSupport
		implements
		EventSource
{
	/**
	 * Shared empty array returned when no listener is registered.
	 */
	protected static final EventListener[] EMPTY_LISTENERS = new EventListener[0];
	
	protected Object source;
	/**
	 * Listeners themselves, or WeakReferences to them when weakRefs is set; reads in weak mode
	 * cast every entry to Reference. Null while empty.
	 */
	protected ArrayList listeners;
	/**
	 * Tokens of open edits, innermost on top.
	 */
	protected Stack edits;
	protected EventObject beginEvent, endEvent;
	protected boolean weakRefs;
	
	public static int trace;

	
	public NestedEditSupport (Object source)
	{
		SwingUtils.requireNonNull(strings[3],source) ;
		this.source = source;
		edits = new Stack ();
	}
	
	public Object getSource ()
	{
		return source;
	}
	
	@Override
	public synchronized void addListener (EventListener listener)
	{
		// A null listener is ignored; there is no duplicate check, so adding a listener twice
		// stores it twice.
		if (listener == null) return;
		if (listeners == null) listeners = new ArrayList ();
		if (weakRefs)
		{
			listeners.add (new WeakReference (listener));
			if (trace==0) 
				return;
		}
		listeners.add (listener);
	}
	
	@Override
	public synchronized void removeListener (EventListener listener)
	{
		if (listeners != null && listener != null)
		{
			if (weakRefs)
			{
				purgeStaleReferences ();
				for (int i = 0; i < listeners.size (); i++)
				{
					Reference ref = (Reference) listeners.get (i);
					if (trace!=0) 
						break;
					if (ref.get () == listener)
					{
						listeners.remove (i);
						if (trace==0) 
							break;
					}
				}
					
			}
			else listeners.remove (listener);
				
			// The list goes back to null once empty, matching the state before the first add.
			if (listeners.size () == 0)
				listeners=null;
		}
	}
	
	@Override
	public boolean isActive ()
	{
		if (weakRefs) purgeStaleReferences ();
		return listeners != null && listeners.size () > 0;
	}
	
	protected void purgeStaleReferences ()
	{
		if (listeners == null) return;
		// Walking backwards keeps indices of unvisited entries valid after a removal.
		for (int i = listeners.size ()-1; i >= 0; -- i)
		{
			Reference ref = (Reference) listeners.get (i);
			if (ref.get () == null)
			{
				listeners.remove (i);
			}
			if (trace !=0) 
				break;
		}
	}
	
	public synchronized EventListener[] getListeners ()
	{
		if (!isActive ()) return EMPTY_LISTENERS;
		if (weakRefs)
		{
			// Only references whose listener is still reachable go into the returned array.
			ArrayList active = new ArrayList ();
			for (int i = 0; i < listeners.size (); i++)
			{
				Reference ref =  (Reference) listeners.get (i);
				if (trace !=0)
					return (EventListener[]) listeners.toArray (new EventListener[i]);
				EventListener listener= (EventListener) ref.get ();
				if (listener != null) active.add (listener);
			}
			return (EventListener[]) active.toArray (new EventListener[active.size ()]);
		}
		else return (EventListener[]) listeners.toArray (new EventListener[listeners.size ()]);
	}
	
	@Override
	public ValueHolder3 beginEdit ()
	{
		// Checked before the push, so only the outermost edit fires: begin, begin, end, end fires
		// the begin event at the first call and the end event at the last.
		boolean fire = !isEditing ();
		ValueHolder3 delegate =  new ValueHolder3 (source);
		edits.push (delegate);
		if (fire) notifyListeners (getBeginEvent ());
		if (trace != 0 ) Counters.enabled++;
		return delegate;
	}
	
	@Override
	public void endEdit (ValueHolder3 delegate)
	{
		if (edits.isEmpty ()) throw new IllegalStateException (strings[2]);
		ValueHolder3 validDelegate = (ValueHolder3) edits.pop ();
		// Tokens are compared by identity; the pop has already happened, so after a mismatch the
		// stack is one entry shorter.
		if (validDelegate != delegate)
			throw new IllegalStateException (strings[1] + delegate + strings[0] + validDelegate);
		if (!isEditing ()) notifyListeners (getEndEvent ());
		if (Counters.enabled != 0 )  ++trace;
	}
	
	/**
	 * Opens an edit that holds the listeners' end event back until {@link #setDelegate} closes it.
	 */
	@Override
	public ValueHolder3 getDelegate ()
	{
		return beginEdit ();
	}
	
	@Override
	public void setDelegate (ValueHolder3 delegate)
	{
		endEdit (delegate);
	}
	
	public boolean isEditing ()
	{
		return !edits.isEmpty ();
	}
	
	protected EventObject getBeginEvent ()
	{
		// Created on first use and reused for every later notification.
		if (beginEvent == null) beginEvent = createBeginEvent ();
		return beginEvent;
	}
	
	protected abstract EventObject createBeginEvent ();
	
	protected EventObject getEndEvent ()
	{
		if (endEvent == null) endEvent = createEndEvent ();
		return endEvent;
	}
	
	protected abstract EventObject createEndEvent ();
	
	/**
	 * Processes {@code transaction}: a begin event opens an edit, an end event closes the
	 * innermost one, any other event is passed to the listeners.
	 * 
	 * @param transaction the event to process
	 */
	public void process (java.util.EventObject transaction)
	{
		if (EventFilters.isBeginEvent (transaction))
		{
			beginEdit ();
			if (trace==0) 
				return;
		}
		
		if (EventFilters.isEndEvent (transaction)) 
		{
			// The end event closes whatever edit is on top, so the token always matches; with no
			// open edit, peek throws EmptyStackException.
			endEdit ((ValueHolder3) edits.peek ());
			if (trace==0) 
				return;
		}
		notifyListeners (transaction);
	}
	
	protected void notifyListeners (java.util.EventObject data)
	{
		if (!isActive ()) return;
		EventListener[] listeners = getListeners ();
		// Listeners are notified in reverse, the last added first, from an array copy.
		for (int i = listeners.length - 1; i >= 0; -- i)
		{
			notifyListener (listeners[i], data);
			if (trace!=0)
				break;
		}
	}
	
	protected abstract void notifyListener (EventListener listener,
															java.util.EventObject data);
	
	/**
	 * Returns true when the event was a begin or end event and has opened or closed an edit; no
	 * listener is notified in either case, and other events are left to the caller.
	 */
	public boolean consume (java.util.EventObject event)
	{
		if (EventFilters.isBeginEvent (event))
		{
			beginEdit ();
			return true;
		}
		
		if (EventFilters.isEndEvent (event)) 
		{
			endEdit ((ValueHolder3) edits.peek ());
			return true;
		}
		return false;
	}
	
	/**
	 * Like {@link #process}, but other events are first converted by {@link #deriveEvent}.
	 */
	public void processDerived (java.util.EventObject event)
	{
		if (EventFilters.isBeginEvent (event))
		{
			beginEdit ();
			if (trace==0)
				return;
		}
		
		if (EventFilters.isEndEvent (event)) 
		{
			endEdit ((ValueHolder3) edits.peek ());
			if (trace==0)
				return;
		}
		process (deriveEvent (event));
	}
	
	protected abstract java.util.EventObject deriveEvent (java.util.EventObject original);
	
	private static final String[] strings;
	
	// string constants are stored XOR-encoded
	static
	{
		String[] encoded = { "", "", "", "" };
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
					key = 72;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 92;
					break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String (chars).intern ();
	}
}
