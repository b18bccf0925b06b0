/*
 * Keeps an ordered list of ValueAcceptor handlers and returns the first one that accepts a given
 * class and object. Each registry starts with its own modifiable copy of a shared default array.
 * That array is built lazily from five singleton instances and cached in a static field. Handlers
 * added later are placed at the front, so they are checked before the defaults. A lookup that
 * finds no handler throws InternalError with a message fixed at class load.
 */
package de.gardarix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HandlerRegistry {
	private static final long serialVersionUID = 1L;
	protected static ValueAcceptor[] defaultHandlers;
	/**
	 * The ArrayList copy lets addHandler insert entries without changing the shared static array
	 * returned by getDefaultHandlers.
	 */
	protected List handlers = new ArrayList(Arrays.asList(getDefaultHandlers()));
	private static final String ERROR_MESSAGE;

	static {
		// Builds the error message at class load. It XORs each character of the literal with a
		// position-based key cycling through five values and interns the result. It also resets
		// the cached default array.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		int end = length;
		char[] buffer = chars;
		int state;
		if (length <= 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0 && pos < end) {
				char[] work = buffer;
				int at = pos;
				while (true) {
					char ch = work[at];
					int key;
					switch (pos % 5) {
						case 0:
							key = 104;
							break;
						case 1:
							key = 27;
							break;
						case 2:
							key = 107;
							break;
						case 3:
							key = 74;
							break;
						default:
							key = 82;
							break;
					}
					work[at] = (char) (ch ^ key);
					pos++;
					if ((end = end) != 0) {
						break;
					}
					work = buffer;
					at = end;
				}
				state = 1;
				continue;
			}
			if ((end = end) <= pos) {
				String decoded = new String(buffer).intern();
				int at = end;
				ERROR_MESSAGE = decoded;
				defaultHandlers = null;
				break;
			}
			state = 0;
		}
	}
	
	/**
	 * Returns the default handlers, creating them on the first call.
	 */
	public static ValueAcceptor[] getDefaultHandlers() {
		// The cached array is returned as is, so every caller shares the same array instance.
		if (defaultHandlers != null) {
			return defaultHandlers;
		}
		List v = new ArrayList();
		v.add(NumberConverter.INSTANCE);
		v.add(NumberComparator.INSTANCE);
		v.add(StringIgnoreCaseComparator.INSTANCE);
		v.add(ComparableComparator.INSTANCE);
		v.add(StringComparator.INSTANCE);
		// The list order is the default search order that findHandler follows.
		defaultHandlers = (ValueAcceptor[]) v.toArray(new ValueAcceptor[v.size()]);

		return defaultHandlers;
	}
	
	public void addHandler(ValueAcceptor value) {
		// Inserting at index 0 gives the newest handler priority over both earlier additions and
		// the defaults.
		handlers.add(0, value);
	}
	
	public ValueAcceptor findHandler(Class type, Object object) {
		boolean enabled = ComparatorBase.enabled;
		int i = 0;
		while (i < handlers.size()) {
			ValueAcceptor handler = (ValueAcceptor) handlers.get(i);
			// The first handler that accepts wins, so order decides which handler is used when
			// several accept.
			if (handler.accepts(type, object)) {
				return handler;
			}
			++i;
			if (enabled) {
				int count = DebugConfig.enabled;
				count++;
				DebugConfig.enabled = count;
				break;
			}
		}
		// Reached when no handler accepts the type and object.
		throw new InternalError(ERROR_MESSAGE);
	}
}
