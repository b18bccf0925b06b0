package de.gardarix.cezanne.devtools.binding;

import de.gardarix.cezanne.util.Reflections;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * An {@link Action} which invokes a specified {@link Method} of a specified target.
 *
 * @see AbstractAction
 * 
 */
@CodeGroup("cezanne-devtools")
public class MethodAction extends AbstractAction {

	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The target of the action.
	 */
	protected Object target;

	/**
	 * The {@link Method} to perform.
	 */
	protected Method method;
	
	/**
	 * The arguments for invokation.
	 */
	protected Object[] args;
	
	/**
	 * {@code true} if an {@link ActionEvent} should be passed as an additional first parameter.
	 */
	protected boolean passEvent;

	/**
	 * Encoded texts used as action keys and messages.
	 */
	private static final String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
		
		STRINGS = new String[encoded.length];
		for (int i=0; i<encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	/**
	 * Decodes a text by XOR-ing each character with a rotating key.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		
		for (int i=0; i<chars.length; i++) {
			chars[i] = (char) (chars[i] ^ keyFor(i));
		}
		
		return new String(chars).intern();
	}

	private static int keyFor(int index) {
		switch (index % 5) {
		case 0:
			return 119;
		case 1:
			return 38;
		case 2:
			return 55;
		case 3:
			return 36;
		default:
			return 15;
		}
	}

	public MethodAction(String title, Icon icon, String desc, Object target, String methodName, Object... args) {
		super(title);
		
		if (desc != null) {
			putValue(STRINGS[5], desc);
			putValue(STRINGS[3], desc);
		}
		if (icon != null) {
			putValue(STRINGS[2], icon);
			putValue(STRINGS[1], icon);
		}
		
		this.target = target;
		this.args = args;
		if (this.args == null) {
			this.args = new Object[] { null };
		}
		
		Class<? extends Object> clazz = this.target.getClass();
		
		passEvent = true;
		
		Class<?>[] classes = new Class<?>[this.args.length + 1];
		classes[0] = ActionEvent.class;

		for (int i=0; i<this.args.length; i++) {
			classes[i + 1] = this.args[i] == null ? null : this.args[i].getClass();
		}
		
		method = Reflections.findMethod(clazz, methodName, classes);
		
		if (method == null) {
			passEvent = false;
			
			classes = new Class<?>[this.args.length];
			
			for (int i=0; i<this.args.length; i++) {
				classes[i] = this.args[i] == null ? null : this.args[i].getClass();
			}
			
			method = Reflections.findMethod(clazz, methodName, classes);
		}

		if (method == null) {
			throw new IllegalArgumentException(STRINGS[4] + methodName + STRINGS[0] + target);
		}
	}

	public void actionPerformed(ActionEvent e) {
		try {
			Object[] values;
			int index;
	
			values = new Object[args.length + (passEvent ? 1 : 0)];
			index = 0;
			if (passEvent) {
				values[index++] = e;
			}
			for (int i=0; i<args.length; i++) {
				values[index++] = args[i];
			}
	
			method.invoke(target, values);
		} catch (Exception ex) {
			throw new RuntimeException(STRINGS[6] + method.getName() + STRINGS[7] + target, ex);
		}
	}
	
}
