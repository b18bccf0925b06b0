package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.lang.reflect.Method;

/**
 * Abstract base class for calls to methods that are unsafe as they don't rely
 * on interfaces but methods. Method lookups are cached, so repeatedly calling the
 * same methods will not cause unneccessary reflection lookups. For safety
 * (against additional parameters or renaming of the methods etc.) the calls are
 * however performed immediately. If a method lookup fails <b>or</b> the
 * invocation fails a given default return value is returned instead.
 *
 * @param <OWNER>
 *            the owner typeof the method
 * @param <RETURN>
 *            the return type of the method
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public abstract class SafeMethod<OWNER, RETURN> {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(SafeMethod.class);

	// log texts, stored XOR-encoded and decoded on class load
	private static final String[] MESSAGES = { decode(""), decode("") };

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 43;
				break;
			case 1:
				key = 67;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 88;
				break;
			default:
				key = 4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Super type for calls to safe methods that take no arguments.
	 *
	 * @param <OWNER>
	 *            the owner typeof the method
	 * @param <RETURN>
	 *            the return type of the method
	 */
	public static class NoArgMethod<OWNER, RETURN> extends SafeMethod<OWNER, RETURN> {

		public NoArgMethod(Class<? super OWNER> ownerType, String methodName, RETURN failureReturnValue) {
			this(new SafeType(ownerType), methodName, failureReturnValue);
		}

		public NoArgMethod(SafeType ownerType, String methodName, RETURN failureReturnValue) {
			super(ownerType, methodName, new SafeType[] {}, failureReturnValue);
		}

		public RETURN invoke(OWNER owner) {
			return invoke(owner, null);
		}

	}

	/**
	 * Super type for calls to safe methods that take exactly one argument.
	 *
	 * @param <OWNER>
	 *            the owner typeof the method
	 * @param <RETURN>
	 *            the return type of the method
	 * @param <ARG1>
	 *            The first (only) argument type of the method
	 */
	@PrivateAPI
	public static class OneArg<OWNER, RETURN, ARG1> extends SafeMethod<OWNER, RETURN> {

		public OneArg(Class<? super OWNER> ownerType, String methodName, Class<? super ARG1> arg1Type, RETURN failureReturnValue) {
			this(new SafeType(ownerType), methodName, new SafeType(arg1Type), failureReturnValue);
		}

		public OneArg(SafeType ownerType, String methodName, SafeType arg1Type, RETURN failureReturnValue) {
			super(ownerType, methodName, new SafeType[] { arg1Type }, failureReturnValue);
		}

		public RETURN invoke(OWNER owner, ARG1 arg1) {
			return invoke(owner, new Object[] { arg1 });
		}

	}

	/**
	 * Super type for calls to safe methods that take exactly two arguments.
	 *
	 * @param <OWNER>
	 *            the owner typeof the method
	 * @param <RETURN>
	 *            the return type of the method
	 * @param <ARG1>
	 *            The first argument type of the method
	 * @param <ARG2>
	 *            The second argument type of the method
	 */
	public static class TwoArgMethod<OWNER, RETURN, ARG1, ARG2> extends SafeMethod<OWNER, RETURN> {

		public TwoArgMethod(Class<? super OWNER> ownerType, String methodName, Class<? super ARG1> arg1Type,
				Class<? super ARG2> arg2Type, RETURN failureReturnValue) {
			this(new SafeType(ownerType), methodName, new SafeType(arg1Type), new SafeType(arg2Type), failureReturnValue);
		}

		public TwoArgMethod(SafeType ownerType, String methodName, SafeType arg1Type, SafeType arg2Type, RETURN failureReturnValue) {
			super(ownerType, methodName, new SafeType[] { arg1Type, arg2Type }, failureReturnValue);
		}

		public RETURN invoke(OWNER owner, ARG1 arg1, ARG2 arg2) {
			return invoke(owner, new Object[] { arg1, arg2 });
		}

	}

	/**
	 * Super type for calls to safe methods that take exactly three arguments.
	 *
	 * @param <OWNER>
	 *            the owner typeof the safe method
	 * @param <RETURN>
	 *            the return type of the method
	 * @param <ARG1>
	 *            The first argument type of the method
	 * @param <ARG2>
	 *            The second argument type of the method
	 * @param <ARG3>
	 *            The thrid argument type of the method
	 */
	public static class ThreeArgMethod<OWNER, RETURN, ARG1, ARG2, ARG3> extends SafeMethod<OWNER, RETURN> {

		public ThreeArgMethod(Class<? super OWNER> ownerType, String methodName, Class<? super ARG1> arg1Type, Class<? super ARG2> arg2Type,
				Class<? super ARG3> arg3Type, RETURN failureReturnValue) {
			this(new SafeType(ownerType), methodName, new SafeType(arg1Type), new SafeType(arg2Type), new SafeType(arg3Type), failureReturnValue);
		}

		public ThreeArgMethod(SafeType ownerType, String methodName, SafeType arg1Type, SafeType arg2Type, SafeType arg3Type,
				RETURN failureReturnValue) {
			super(ownerType, methodName, new SafeType[] { arg1Type, arg2Type, arg3Type }, failureReturnValue);
		}

		public RETURN invoke(OWNER owner, ARG1 arg1, ARG2 arg2, ARG3 arg3) {
			return invoke(owner, new Object[] { arg1, arg2, arg3 });
		}

	}

	protected SafeType ownerType;
	protected String methodName;
	protected SafeType[] argTypes;
	protected RETURN failureValue;
	protected Method method;
	protected boolean resolved;

	public SafeMethod(SafeType ownerType, String methodName, SafeType[] argumentTypes, RETURN failureReturnValue) {
		this.ownerType = ownerType;
		this.methodName = methodName;
		this.argTypes = argumentTypes;
		this.failureValue = failureReturnValue;
	}

	/**
	 * Whether this method seems to exist, i.e. was properly resolved
	 * and is accessible
	 */
	public boolean exists(){
		return resolveMethod()!=null;
	}
	
	protected Method resolveMethod() {
		if (!resolved) {
			try {
				Class<?>[] argClasses = new Class<?>[argTypes.length];
				for (int i = 0; i < argClasses.length; i++) {
					argClasses[i] = argTypes[i].resolveClass();
				}
				method = ownerType.resolveClass().getDeclaredMethod(methodName, argClasses);
				method.setAccessible(true); // utterly unsafe!
			} catch (Throwable t) {
				logger.debug(this,MESSAGES[0],t);
				method = null;
			}
			resolved = true;
		}
		return method;
	}
	

	protected RETURN invoke(Object owner, Object[] args) {
		Method m = resolveMethod();
		if (m != null) {
			try {
				@SuppressWarnings("unchecked")
				RETURN ret = (RETURN) m.invoke(owner, args);
				return ret;
			} catch (Throwable t) {
				logger.debug(this,MESSAGES[1],t);				
			}
		}		
		return failureValue;
	}

}
