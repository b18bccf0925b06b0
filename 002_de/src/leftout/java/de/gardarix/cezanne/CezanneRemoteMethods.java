/*
 * Lets callers reach public methods of this object through the look and feel's defaults. After
 * initialize registers it as a listener, a property change named invokeKey carries a three-element
 * array of method name, argument array and result slot. That change triggers a reflective call,
 * and the return value is written back into the array's third slot. uninitialize removes the
 * listener and drops the look and feel.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

import javax.swing.JComponent;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneRemoteMethods implements PropertyChangeListener
{
	/**
	 * Set by initialize and cleared by uninitialize, which dereferences it, so each uninitialize
	 * must follow a matching initialize.
	 */
	protected CezanneLookAndFeel laf;

	private static final String	invokeKey;

	static
	{
		// Property name that marks a change event as a call request; computed once when the class
		// loads.
		invokeKey = decode("");
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(final String encoded)
	{
		// Each character is XORed with one of five fixed keys picked by its position modulo 5, so
		// applying the routine twice returns the input; the result is interned.
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			final int key;
			switch (index % 5)
			{
				case 0:
					key = 105;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 47;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	@PrivateAPI
	public void initialize(final CezanneLookAndFeel laf)
	{
		this.laf = laf;
		this.laf.getDefaults().addPropertyChangeListener(this);
	}

	@PrivateAPI
	public void uninitialize(final CezanneLookAndFeel laf)
	{
		this.laf.getDefaults().removePropertyChangeListener(this);
		this.laf = null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Each check that fails returns silently and leaves the event's array untouched.
		if (!evt.getPropertyName().equals(invokeKey))
		{
			return;
		}
		if (!(evt.getNewValue() instanceof Object[]))
		{
			return;
		}
		final Object[] array;
		array = (Object[]) evt.getNewValue();
		if (array.length != 3)
		{
			return;
		}
		if (!(array[0] instanceof String))
		{
			return;
		}
		final String name;
		name = (String) array[0];
		if (!(array[1] instanceof Object[]))
		{
			return;
		}
		// The result goes into the sender's own array, so the sender reads slot 2 once the change
		// has been dispatched; a void target or a failed lookup leaves null there.
		array[2] = invoke(name, (Object[]) array[1]);
	}

	@PrivateAPI
	protected Object invoke(final String name, final Object[] parameters)
	{
		Method method;
		method = null;
		// Candidates come from the runtime class's public methods and match only by name and
		// argument count, not by types; among overloads of equal arity the first one getMethods
		// returns wins.
		for (Method candidate : getClass().getMethods())
		{
			try
			{
				if (!candidate.getName().equals(name))
				{
					continue;
				}
				if (candidate.getParameterTypes().length != parameters.length)
				{
					continue;
				}
				method = candidate;
				break;
			}
			catch (Exception ex)
			{
				throw ex;
			}
		}
		try
		{
			if (method == null)
			{
				return null;
			}
		}
		catch (Exception ex)
		{
			throw ex;
		}
		Object result;
		result = null;
		try
		{
			// Any exception from the call, such as an argument type mismatch or one thrown by the
			// target, becomes null, so a caller can't tell failure from a null return.
			result = method.invoke(this, parameters);
		}
		catch (Exception ex)
		{
			result = null;
		}
		return result;
	}

	/**
	 * Refreshes the context of the supplied component. Invoked by name
	 * through {@link #invoke(String, Object[])}.
	 *
	 * @param c
	 *                the JComponent to refresh the context for.
	 */
	@ReflectionTarget
	public <T extends JComponent> void refreshContext(T c)
	{
		CezanneUtil.refreshContext(c);
	}

	/**
	 * Updates the style of a JComponent. Invoked by name
	 * through {@link #invoke(String, Object[])}.
	 *
	 * @param c
	 *                the JComponent to update the style for.
	 */
	@ReflectionTarget
	public <T extends JComponent> void updateStyle(T c)
	{
		// A request of {"updateStyle", {button}, null} ends with slot 2 still null, since this
		// target is void.
		CezanneUtil.updateStyle(c);
	}
}
