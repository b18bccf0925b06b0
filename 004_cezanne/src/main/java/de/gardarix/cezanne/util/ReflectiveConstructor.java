package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.lang.reflect.Constructor;

/**
 * Abstract base class for constructor calls to avoid refering to classes with
 * compile-time unavailable constructors. Constructor lookups are cached, so
 * repeatedly instanciating the same constructors will not cause unneccessary
 * reflection lookups. For safety (against additional constructor parameters
 * etc.) the calls are performed immediately. If a constructor lookup fails <b>or</b>
 * the invocation fails a given default return value is returned instead.
 *
 */
@CodeGroup("cezanne-util")
public abstract class ReflectiveConstructor<OWNER> {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(ReflectiveConstructor.class);

	// log texts, stored XOR-encoded and decoded on class load
	private static final String[] MESSAGES = { decode(""), decode("") };

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 26;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 72;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 53;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Super type for calls to constructors that take no arguments.
	 *
	 * @param <OWNER>
	 *            the owner typeof the method
	 */
	public static class NoArgConstructor<OWNER> extends ReflectiveConstructor<OWNER> {

		public NoArgConstructor(SafeType ownerType, OWNER failureValue) {
			super(ownerType, new SafeType[] {}, failureValue);
		}

		public OWNER create() {
			return newInstance(null);
		}

	}

	/**
	 * Super type for calls to constructors that take exactly two arguments.
	 *
	 * @param <OWNER>
	 *            the owner typeof the method
	 * @param <ARG1>
	 *            The first argument type of the method
	 * @param <ARG2>
	 *            The second argument type of the method
	 */
	public static class TwoArgConstructor<OWNER, ARG1, ARG2> extends ReflectiveConstructor<OWNER> {

		public TwoArgConstructor(SafeType ownerType, SafeType arg1Type, SafeType arg2Type, OWNER failureValue) {
			super(ownerType, new SafeType[] { arg1Type, arg2Type }, failureValue);
		}

		public OWNER create(ARG1 arg1, ARG2 arg2) {
			return newInstance(new Object[] { arg1, arg2 });
		}

	}

	protected SafeType ownerType;
	protected SafeType[] argTypes;
	protected OWNER failureValue;
	protected Constructor<? extends OWNER> constructor;
	protected boolean resolved;

	public ReflectiveConstructor(SafeType ownerType, SafeType[] argumentTypes, OWNER failureValue) {
		this.ownerType = ownerType;
		this.argTypes = argumentTypes;
		this.failureValue = failureValue;
	}

	@SuppressWarnings("unchecked")
	protected Constructor<? extends OWNER> resolveConstructor() {
		if (!resolved) {
			try {
				Class<?>[] argClasses = new Class<?>[argTypes.length];
				for (int i = 0; i < argClasses.length; i++) {
					argClasses[i] = argTypes[i].resolveClass();
				}
				constructor = (Constructor<? extends OWNER>) ownerType.resolveClass().getDeclaredConstructor(argClasses);
				constructor.setAccessible(true); // utterly unsafe!
			} catch (Throwable t) {
				logger.debug(this, MESSAGES[1], t);
				constructor = null;
			}
			resolved = true;
		}
		return constructor;
	}

	public OWNER newInstance(Object[] args) {
		Constructor<? extends OWNER> c = resolveConstructor();
		if (c != null) {
			try {
				return c.newInstance(args);
			} catch (Throwable t) {
				logger.debug(this, MESSAGES[0], t);
			}
		}
		return failureValue;
	}

}
