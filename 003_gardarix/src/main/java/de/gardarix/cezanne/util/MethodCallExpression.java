package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.beans.Expression;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.RepaintManager;

/**
 * A method call, property read or constructor call that a theme describes, evaluated by reflection
 * ({@link Expression}): a target (an object, or a class for static methods and constructors), a method name, the
 * arguments, or a property name with an optional index. A value can also be given directly.
 * <p>
 * The static methods read and replace the processing runnable of a {@link RepaintManager}, through which a repaint
 * manager schedules its paint work.
 */
@CodeGroup("cezanne-util")
public class MethodCallExpression {

	/** The JDK's name of the field holding the processing runnable of a repaint manager. */
	private static final String PROCESSING_RUNNABLE = "processingRunnable";

	protected Object target;
	protected String methodName;
	protected String propertyName;
	protected Integer index;
	protected final List<Object> arguments = new ArrayList<Object>();
	protected Object value;
	protected boolean valueSet;

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public void addArgument(Object argument) {
		arguments.add(argument);
	}

	public Object[] getArguments() {
		return arguments.toArray();
	}

	/** Gives the value directly; it is not evaluated then. */
	public void setValue(Object value) {
		this.value = value;
		this.valueSet = true;
	}

	/**
	 * @return The value: given directly, read from the property, or the result of the call.
	 * @throws Exception if the evaluation fails
	 */
	public Object getValue() throws Exception {
		if (valueSet) {
			return value;
		}
		Object result;
		if (propertyName != null) {
			String getter = "get" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
			result = new Expression(target, getter, new Object[0]).getValue();
			if (index != null) {
				result = result instanceof List ? ((List<?>) result).get(index.intValue())
						: Array.get(result, index.intValue());
			}
		} else {
			result = new Expression(target, methodName, getArguments()).getValue();
		}
		return result;
	}

	// - processing runnable of repaint managers --------------------------------

	protected static Field processingField() throws NoSuchFieldException {
		Field field = RepaintManager.class.getDeclaredField(PROCESSING_RUNNABLE);
		field.setAccessible(true);
		return field;
	}

	/**
	 * @return The processing runnable of the repaint manager, or <code>null</code> if it cannot be read.
	 */
	public static Runnable getTarget(RepaintManager manager) {
		if (manager == null) {
			return null;
		}
		try {
			return (Runnable) processingField().get(manager);
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}

	/**
	 * Replaces the processing runnable of the repaint manager; does nothing if it cannot be written.
	 */
	public static void setTarget(RepaintManager manager, Runnable runnable) {
		if (manager == null || runnable == null) {
			return;
		}
		try {
			processingField().set(manager, runnable);
		} catch (ReflectiveOperationException | RuntimeException e) {
			// the repaint manager keeps its own runnable
		}
	}

}
