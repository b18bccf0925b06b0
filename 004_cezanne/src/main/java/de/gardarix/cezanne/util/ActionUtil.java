package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * Helpers for releasing actions and the objects that use them.
 */
@CodeGroup("cezanne-util")
public class ActionUtil {

	/**
	 * An object that holds resources until it is disposed.
	 */
	public interface Disposable {
		void dispose();
	}

	protected ActionUtil() {
	}

	/**
	 * Disposes the object: a {@link Disposable} is disposed, a button is
	 * detached from its action.
	 *
	 * @return <code>null</code>, to clear the field that held the object
	 */
	public static <T> T dispose(T object) {
		// Both checks run, so an object that is Disposable and a button is disposed and detached.
		if (object instanceof Disposable) {
			((Disposable) object).dispose();
		}
		if (object instanceof AbstractButton) {
			((AbstractButton) object).setAction(null);
		}
		// Null input passes both checks. Callers write field = dispose(field).
		return null;
	}

	/**
	 * Releases the action, disposing it if it is {@link Disposable}.
	 *
	 * @return <code>null</code>, to clear the field that held the action
	 */
	public static <T extends Action> T release(T action) {
		if (action instanceof Disposable) {
			((Disposable) action).dispose();
		}
		return null;
	}
}
