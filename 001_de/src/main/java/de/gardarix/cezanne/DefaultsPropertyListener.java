package de.gardarix.cezanne;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

/**
 * Property listener that uses generic property events on the look and feel's
 * UIDefaults to invoke methods of this class by name. The event's new value is
 * a tuple of method name, parameter values and a slot that receives the result.
 */
public class DefaultsPropertyListener implements PropertyChangeListener {

	protected CezanneLookAndFeel lookAndFeel;

	/**
	 * Installs the client listener and listens for default changes on the
	 * current look and feel.
	 * 
	 * @param lookAndFeel The look and feel to listen to.
	 */
	public void install(CezanneLookAndFeel lookAndFeel) {
		// Remember look and feel.
		this.lookAndFeel = lookAndFeel;

		// Listen for generic default changes.
		this.lookAndFeel.getDefaults().addPropertyChangeListener(this);
	}

	public void uninstall(CezanneLookAndFeel lookAndFeel) {
		// Forget about default changes.
		this.lookAndFeel.getDefaults().removePropertyChangeListener(this);

		// Forget about look and feel.
		this.lookAndFeel = null;
	}

	private final static String encodedStrings = decode("");

	/**
	 * Decodes a string that is stored XOR-encoded with a key repeating every five characters.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 87;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 69;
				break;
			case 3:
				key = 107;
				break;
			default:
				key = 1;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	/**
	 * This handler accepts a method name, an array of parameter values and a result slot.
	 * It then invokes the corresponding method on this class.
	 */
	public void propertyChange(PropertyChangeEvent evt) {

		// Ignore everything but the right event key.
		if (!evt.getPropertyName().equals(encodedStrings)) {
			return;
		}

		// Ignore everything but arrays.
		if (!(evt.getNewValue() instanceof Object[])) {
			return;
		}
		Object[] data = (Object[]) evt.getNewValue();

		// Ignore everything but tuples.
		if (data.length != 3) {
			return;
		}

		// Ignore everything but a method name.
		if (!(data[0] instanceof String)) {
			return;
		}
		String methodName = (String) data[0];

		// Ignore everything but arrays.
		if (!(data[1] instanceof Object[])) {
			return;
		}
		Object[] parameters = (Object[]) data[1];

		// Invoke method and place the results in the parameter array.
		data[2] = invokeMethod(methodName, parameters);
	}

	/**
	 * Invokes a public method of this class that has the given name and takes
	 * as many parameters as given.
	 * 
	 * @param methodName The method to find and call.
	 * @param parameters The parameters to pass; their count is used to find the method.
	 * @return The result of the method call, or <code>null</code> if no method was found or an error occured.
	 */
	protected Object invokeMethod(String methodName, Object[] parameters) {
		Method method = null;

		// Iterate over methods on this class and find the correct one.
		for (Method candidate : getClass().getMethods()) {
			if (candidate.getName().equals(methodName)) {
				if (candidate.getParameterTypes().length == parameters.length) {
					method = candidate;
					break;
				}
			}
		}
		if (method == null) {
			return null;
		}

		// Perform the actual invocation.
		try {
			return method.invoke(this, parameters);
		} catch (Exception e) {
			return null;
		}
	}
}
