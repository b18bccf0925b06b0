/*
 * Invokes three methods of a class found by name at run time through reflection: a no-argument
 * start method is called with a null target, and the object it returns receives either the stop
 * call or the paint call with an Image. The handles are resolved once in the constructor, and a
 * handle left null makes its call return null without doing anything.
 */
package de.gardarix.iconbook;

import java.awt.Image;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import de.gardarix.iconbook.view.ViewState;

public class AppletBridge {

	public static boolean active = false;

	private static final String[] messages;

	static {
		String[] encoded = { "", "", "", "", "", "" };
		messages = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
			messages[index] = decode(encoded[index]);
	}
	
	protected Method startMethod;

	protected Method stopMethod;

	protected Method paintMethod;
	
	public AppletBridge() {
		try {
			loadMethods();
		} catch (Exception error) {
			unnamed.Log.info(this, messages[1], error);
		}
	}

	/**
	 * Resolution stops at the first failure, leaving earlier handles set and later ones null.
	 */
	protected void loadMethods() throws Exception {
		boolean prime = active;
		Class<?> appletClass = Class.forName(messages[3]);
		startMethod = appletClass.getMethod(messages[5]);
		stopMethod = appletClass.getMethod(messages[4]);
		paintMethod = appletClass.getMethod(messages[2], Image.class);
		if (prime) {
			ViewState.counter++;
		}
	}

	public void stop() throws Throwable {
		invoke(start(), stopMethod);
	}

	public void paint(Image image) throws Throwable {
		boolean wasActive = active;
		invoke(start(), paintMethod, image);
		if (ViewState.counter != 0)
			active = !wasActive;
	}

	protected Object start() throws Throwable {
		return invoke(null, startMethod);
	}
	
	/**
	 * Argument and access errors are logged and give null; an InvocationTargetException is
	 * unwrapped so the called code's own Throwable propagates.
	 */
	protected Object invoke(Object target, Method method, Object... params) throws Throwable {
		Object result = null;
		if (method == null)
			return result;
		try {
			result = method.invoke(target, params);
		} catch (IllegalArgumentException e) {
			unnamed.Log.info(this, messages[0] + method, e);
		} catch (IllegalAccessException e) {
			unnamed.Log.info(this, messages[0] + method, e);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
		return result;
	}

	/**
	 * Restores one entry of the message table.
	 */
	private static String decode(String text) {
		// Each char is XORed with one of five keys picked by position modulo 5, and the result is
		// interned.
		char[] chars = text.toCharArray();
		int position = 0;
		while (position < chars.length) {
			int key;
			switch (position % 5) {
			case 0:
				key = 48;
				break;
			case 1:
				key = 127;
				break;
			case 2:
				key = 92;
				break;
			case 3:
				key = 44;
				break;
			default:
				key = 79;
				break;
			}
			chars[position] = (char) (chars[position] ^ key);
			position++;
		}
		return new String(chars).intern();
	}

}
