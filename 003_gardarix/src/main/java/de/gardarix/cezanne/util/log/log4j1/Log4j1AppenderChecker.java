/*
 * Reports whether the Log4j 1 root logger has at least one appender, through the static
 * hasRootAppenders. During class initialisation it also builds a method name from a character
 * array and wraps a one-String-argument method of ClassLoader with that name in a SafeMethod
 * handle.
 */
package de.gardarix.cezanne.util.log.log4j1;

import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.util.integrated.CodeGroup;

import java.util.Enumeration;

/**
 * Static utility class checking whether the Log4j root logger has appenders.
 */
@CodeGroup("cezanne-util-log4j2")
public class Log4j1AppenderChecker {

	/**
	 * Reflective handle to a ClassLoader method taking one String, created once in the static
	 * block after methodName is set.
	 */
	protected static final SafeMethod.OneArg<ClassLoader, Class<?>, String> classLoaderLookup;

	/**
	 * Assigned only in the static block, before classLoaderLookup, because that constructor call
	 * reads it.
	 */
	private static final String methodName;

	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int position = 0;
		int end = length;
		char[] source = chars;
		int state;
		// State 0 runs a pass over the characters, and state 1 checks whether position has reached
		// end and the result can be built.
		if (length <= 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				char[] buffer = source;
				int offset = position;
				while (offset < buffer.length) {
					char current = buffer[offset];
					int key;
					switch (position % 5) {
					case 0:
						key = 97;
						break;
					case 1:
						key = 63;
						break;
					case 2:
						key = 78;
						break;
					case 3:
						key = 33;
						break;
					default:
						key = 110;
						break;
					}
					// Each character is XORed with one of five key values picked by position % 5,
					// so the key repeats every five characters.
					buffer[offset] = (char) (current ^ key);
					position++;
					if ((end = end) != 0) {
						break;
					}
					buffer = source;
					offset = end;
				}
				state = 1;
				continue;
			}
			if ((end = end) <= position) {
				// The transformed array is interned, then methodName is assigned before the
				// SafeMethod is created from it.
				String decoded = new String(source).intern();
				int limit = end;
				methodName = decoded;
				classLoaderLookup = new SafeMethod.OneArg<>(ClassLoader.class, methodName, String.class, null);
				break;
			}
			state = 0;
		}
	}

	/**
	 * @return true if and only if the root logger can be determined, and it has at least one Appender.
	 */
	public static boolean hasRootAppenders() {
		final org.apache.log4j.Logger rootLogger = org.apache.log4j.LogManager.getRootLogger();
		// A missing root logger or appender enumeration yields false instead of an exception.
		if (rootLogger == null) {
			return false;
		}
		final Enumeration<?> appenders = rootLogger.getAllAppenders();
		if (appenders == null) {
			return false;
		}
		// An enumeration with at least one element means at least one appender is attached.
		return appenders.hasMoreElements();
	}

}
