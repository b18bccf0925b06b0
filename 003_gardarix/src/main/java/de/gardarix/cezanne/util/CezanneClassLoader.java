package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Access to the class loader of the Cezanne classes. Between {@link #enter()} and {@link #exit()} the thread's
 * context class loader is that loader, so that code run by the look and feel (service lookup, resource loading)
 * finds the Cezanne classes also when they are loaded by a class loader other than the application's.
 */
@CodeGroup("cezanne-util")
public final class CezanneClassLoader {

	/** The context class loaders replaced by {@link #enter()}, per thread. */
	private static final ThreadLocal<Deque<ClassLoader>> previousLoaders = new ThreadLocal<Deque<ClassLoader>>() {
		@Override
		protected Deque<ClassLoader> initialValue() {
			return new ArrayDeque<ClassLoader>();
		}
	};

	private CezanneClassLoader() {
	}

	/**
	 * Returns the class loader of the Cezanne classes.
	 */
	public static ClassLoader getClassLoader() {
		ClassLoader loader = CezanneClassLoader.class.getClassLoader();
		return loader != null ? loader : ClassLoader.getSystemClassLoader();
	}

	public static ClassLoader getInstance() {
		return getClassLoader();
	}

	/**
	 * Makes the Cezanne class loader the context class loader of the current thread until {@link #exit()}.
	 */
	public static void enter() {
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		previousLoaders.get().push(previous != null ? previous : getClassLoader());
		thread.setContextClassLoader(getClassLoader());
	}

	/**
	 * Restores the context class loader replaced by the matching {@link #enter()}.
	 */
	public static void exit() {
		Deque<ClassLoader> stack = previousLoaders.get();
		if (!stack.isEmpty()) {
			Thread.currentThread().setContextClassLoader(stack.pop());
		}
	}

	public static void leave() {
		exit();
	}

	/**
	 * Forgets the context class loaders of unbalanced {@link #enter()} calls of the current thread.
	 */
	public static void reset() {
		previousLoaders.remove();
	}

	/**
	 * Loads the class with the Cezanne class loader, or else with the given one.
	 */
	public static Class<?> forName(String className, ClassLoader fallback) throws ClassNotFoundException {
		try {
			return Class.forName(className, true, getClassLoader());
		} catch (ClassNotFoundException e) {
			if (fallback == null || fallback == getClassLoader()) {
				throw e;
			}
			return Class.forName(className, true, fallback);
		}
	}
}
