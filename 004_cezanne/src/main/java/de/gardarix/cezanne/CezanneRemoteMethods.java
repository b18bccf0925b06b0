package de.gardarix.cezanne;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.UIDefaults;

/** 
 * Forwards method-calls, passed as property changes of the look-and-feel defaults,
 * to the registered implementations.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneRemoteMethods implements PropertyChangeListener {

	/** Constant for the log. */
	protected static final CezanneLogger LOG = CezanneLogger.getLogger(CezanneRemoteMethods.class);
	
	/** List of objects whose public methods can be called remotely. */
	protected List<Object> implementations = new ArrayList<Object>();
	
	/** Map of the methods. */
	protected Map<String, Map<Integer, RemoteMethod>> methodMap;

	private static final String[] strings;

	/* Decodes the string table. */
	static {
		String[] decoded = new String[7];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextStep = -1;
		outer: while (true) {
			int step = nextStep;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length <= 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (at < work.length) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 14;
								break;
							case 1:
								key = 67;
								break;
							case 2:
								key = 68;
								break;
							case 3:
								key = 98;
								break;
							default:
								key = 37;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					phase = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String value = new String(buffer).intern();
					int end = limit;
					switch (step) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							nextStep = 1;
							continue outer;
						case 1:
							target[index] = value;
							target = decoded;
							index = 3;
							encoded = "";
							nextStep = 2;
							continue outer;
						case 2:
							target[index] = value;
							target = decoded;
							index = 4;
							encoded = "";
							nextStep = 3;
							continue outer;
						case 3:
							target[index] = value;
							target = decoded;
							index = 5;
							encoded = "";
							nextStep = 4;
							continue outer;
						case 4:
							target[index] = value;
							target = decoded;
							index = 6;
							encoded = "";
							nextStep = 5;
							continue outer;
						case 5:
							target[index] = value;
							strings = decoded;
							break outer;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							nextStep = 0;
							continue outer;
					}
				}
				phase = 0;
			}
		}
	}
	
	/**
	 * Constructor.
	 */
	@PrivateAPI
	public CezanneRemoteMethods() {
	}

	/**
	 * Adds an implementation whose methods can be called remotely.
	 * @param implementation The implementation.
	 */
	@PrivateAPI
	public void add(Object implementation) {
		implementations.add(implementation);
		methodMap = null;
	}
	
	/**
	 * Removes the given implementation.
	 * @param implementation The implementation.
	 */
	@PrivateAPI
	public void remove(Object implementation) {
		implementations.remove(implementation);
		methodMap = null;
	}
	
	/**
	 * Registers this listener at the defaults of the LAF.
	 * @param laf The LAF.
	 */
	@PrivateAPI
	public void initialize(CezanneLookAndFeel laf) {
		UIDefaults uiDefs = laf.getDefaults();
		uiDefs.addPropertyChangeListener(this);
	}

	/**
	 * Removes this listener from the defaults of the LAF.
	 * @param laf The LAF.
	 */
	@PrivateAPI
	public void uninitialize(CezanneLookAndFeel laf) {
		UIDefaults uiDefs = laf.getDefaults();
		uiDefs.removePropertyChangeListener(this);
	}
	
	/**
	 * Invokes a remote method when the matching property of the defaults changes.
	 * The new value holds the method-name, the arguments and receives the result.
	 * @param pce Event.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		if (!pce.getPropertyName().equals(strings[0])) {
			return;
		}
		if (!(pce.getNewValue() instanceof Object[])) {
			return;
		}
		Object[] array = (Object[])pce.getNewValue();
		if (array.length != 3) {
			throw new IllegalArgumentException(strings[1]+array.length+"");
		}
		if (!(array[0] instanceof String)) {
			throw new IllegalArgumentException(strings[2]);
		}
		String methodName = (String)array[0];
		if (!(array[1] instanceof Object[])) {
			throw new IllegalArgumentException(strings[3]);
		}
		array[2] = invoke(methodName, (Object[])array[1]);
	}

	/**
	 * Invokes the method.
	 * @param methodName Name of the method.
	 * @param arguments Arguments of the method.
	 * @return Result of the method or <code>null</code>.
	 */
	@PrivateAPI
	protected Object invoke(String methodName, Object[] arguments)
	{
		RemoteMethod method = null;
		Map<Integer, RemoteMethod> methodsByLength = getMethodMap().get(methodName);
		if (methodsByLength != null) {
			method = methodsByLength.get(arguments.length);
		}
		if (method == null) {
			throw new IllegalArgumentException(strings[4]+methodName+strings[5]);
		}
		try {
			return method.invoke(arguments);
		}
		catch (Exception e) {
			throw new IllegalArgumentException(strings[6], e);
		}
	}
	
	/**
	 * Returns the method-map or builds it.
	 * @return {@link #methodMap}.
	 */
	protected Map<String, Map<Integer, RemoteMethod>> getMethodMap() {
		if (methodMap == null) {
			methodMap = buildMethodMap();
		}
		return methodMap;
	}
	
	/**
	 * Builds the method-map.
	 * @return The method-map.
	 */
	protected Map<String, Map<Integer, RemoteMethod>> buildMethodMap()
	{
		Map<String, Map<Integer, RemoteMethod>> map = new HashMap<String, Map<Integer, RemoteMethod>>();
		for (Object implementation : implementations) {
			Class<?> clazz = implementation.getClass();
			while ((clazz != null) && (clazz != Object.class)) {
				for (Method m : clazz.getMethods()) {
					Map<Integer, RemoteMethod> methodsByLength = map.get(m.getName());
					if (methodsByLength == null) {
						methodsByLength = new HashMap<Integer, RemoteMethod>();
						map.put(m.getName(), methodsByLength);
					}
					methodsByLength.put(m.getParameterTypes().length, new RemoteMethod(implementation, m));
				}
				clazz = clazz.getSuperclass();
			}
		}
		return map;
	}
	
	/**
	 * Contains all relevant information to execute a remote method-call.
	 */
	protected static class RemoteMethod {
		
		/** The object the method is invoked on. */
		protected Object target;
		
		/** The method that is invoked. */
		protected Method method;
		
		/**
		 * Constructor.
		 * @param target The object the method is invoked on.
		 * @param method The method that is invoked.
		 */
		public RemoteMethod (Object target, Method method) {
			this.target = target;
			this.method = method;
		}
		
		/**
		 * Invokes the method.
		 * @param args The arguments of the method call.
		 * @return The result of the method or <code>null</code>.
		 * @throws IllegalAccessException no access.
		 * @throws IllegalArgumentException the length of the <code>args</code> does not match.
		 * @throws InvocationTargetException exception in the method.
		 */
		public Object invoke(Object[]args) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException 
		{
			return method.invoke(target, args);
		}
	}
}
