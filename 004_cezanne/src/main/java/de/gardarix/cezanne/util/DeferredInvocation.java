package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.beans.Expression;
import java.util.ArrayList;
import java.util.List;

/**
 * A method invocation that is collected step by step (target, method, arguments) and carried out when its value
 * is asked for. A target that is a class is called statically; the method name <code>new</code> constructs it.
 */
@CodeGroup("cezanne-util")
public class DeferredInvocation {

	protected Object target;
	protected String methodName;
	protected String targetMethod;
	protected Integer resultArgument;
	protected final List<Object> arguments = new ArrayList<Object>();
	protected Object value;
	/**
	 * Separates a set null from no value at all.
	 */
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

	/** Sets the method to call on the target instead of the method name. */
	public void setTargetMethod(String targetMethod) {
		this.targetMethod = targetMethod;
	}

	/** Sets the index of the argument that is the result of the target method, instead of its return value. */
	public void setResultArgument(Integer resultArgument) {
		this.resultArgument = resultArgument;
	}

	public void addArgument(Object argument) {
		arguments.add(argument);
	}

	public Object[] getArguments() {
		return arguments.toArray();
	}

	/** Sets the value, so that nothing is invoked. */
	public void setValue(Object value) {
		this.value = value;
		this.valueSet = true;
	}

	/**
	 * Returns the value that was set, or else invokes the method and returns its result.
	 */
	public Object getValue() throws Exception {
		// Once a value is set, no method is ever invoked.
		if (valueSet) {
			return value;
		}
		Object[] args = getArguments();
		// targetMethod, when set, replaces methodName as the method called.
		String name = targetMethod != null ? targetMethod : methodName;
		// Expression chooses the method by the runtime types of the arguments. The result is not
		// kept, so every call invokes again.
		Object result = new Expression(target, name, args).getValue();
		// resultArgument counts only together with targetMethod. The return value is then dropped,
		// and an index outside the arguments throws.
		if (targetMethod != null && resultArgument != null) {
			result = args[resultArgument.intValue()];
		}
		return result;
	}
}
