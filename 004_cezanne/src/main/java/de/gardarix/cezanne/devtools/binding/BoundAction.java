package de.gardarix.cezanne.devtools.binding;

import de.gardarix.cezanne.util.ReflectionHelper;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Icon;

@CodeGroup("cezanne-devtools")
public class BoundAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	/**
	 * The object the method is invoked on
	 */
	protected Object target;
	/**
	 * The method invoked when the action is performed
	 */
	protected Method method;
	/**
	 * The arguments to be passed to the method when called
	 */
	protected Object[] arguments;
	/**
	 * Whether the ActionEvent is passed as first argument to the method
	 */
	protected boolean passEvent;

	// Encoded string constants used as action keys and in error messages.
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("") };

	/**
	 * Creates a new Action that implements the calling of the given
	 * method on the given object with the given set of arguments
	 *
	 * @param name The name of the Action.
	 * @param icon The icon of the Action. May be {@code null}.
	 * @param tooltip The tooltip of the Action. May be {@code null}.
	 * @param executor The object that this Action calls the method on.
	 * 				   Must be set.
	 * @param methodName Name of the method to invoke on the executor.
	 * @param arguments The arguments passed to the method. A {@code null}
	 * 					array is treated as a single {@code null} argument.
	 */
	public BoundAction(String name, Icon icon, String tooltip, Object executor, String methodName,
					   Object... arguments) {
		super(name);

		// set the tooltip if it actually were to contain any information
		if (tooltip != null) {
			putValue(STRINGS[2], tooltip);
			putValue(STRINGS[0], tooltip);
		}

		try {
			// when an icon has been set, use it as the Action's icon
			if (icon != null) {
				putValue(STRINGS[1], icon);
				putValue(STRINGS[3], icon);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}

		// set the references
		try {
			this.target = executor;
			this.arguments = arguments;

			if (this.arguments == null) {
				// treat a null array as a single null argument
				this.arguments = new Object[] { null };
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}

		Class<?> targetType = this.target.getClass();
		passEvent = true;
		Class<?>[] argTypes = new Class<?>[this.arguments.length + 1];
		argTypes[0] = ActionEvent.class;

		// create the type set for method lookup
		for (int i = 0; i < this.arguments.length; i++) {
			try {
				argTypes[i + 1] = this.arguments[i] == null ? null : this.arguments[i].getClass();
			} catch (IllegalArgumentException e) {
				throw e;
			}
		}

		method = ReflectionHelper.findMethod(targetType, methodName, argTypes);

		if (method == null) {
			// try without ActionEvent
			passEvent = false;
			argTypes = new Class<?>[this.arguments.length];

			// create the type set for method lookup
			for (int i = 0; i < this.arguments.length; i++) {
				try {
					argTypes[i] = this.arguments[i] == null ? null : this.arguments[i].getClass();
				} catch (IllegalArgumentException e) {
					throw e;
				}
			}

			// find the method
			method = ReflectionHelper.findMethod(targetType, methodName, argTypes);
		}

		try {
			if (method == null) {
				// no matching method found
				throw new IllegalArgumentException(
						STRINGS[4] + methodName + STRINGS[5] + this.target);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// call the method that is described by this action's properties
			Object[] parameters = new Object[arguments.length + (passEvent ? 1 : 0)];
			int arg = 0;

			if (passEvent) {
				parameters[arg++] = e;
			}

			for (int i = 0; i < arguments.length; i++) {
				parameters[arg++] = arguments[i];
			}

			method.invoke(target, parameters);
		} catch (Exception ex) {
			// wrap the exception
			throw new RuntimeException(STRINGS[7] + method.getName() + STRINGS[6] + target, ex);
		}
	}

	// Decodes an encoded string constant.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 14;
				break;
			case 1:
				key = 96;
				break;
			case 2:
				key = 22;
				break;
			case 3:
				key = 116;
				break;
			default:
				key = 106;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
