package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Calls to code that may be missing or failing at runtime (e.g. JDK internals). A failing call returns
 * the fallback value, and after the first failure the call is not tried again.
 */
@CodeGroup("cezanne-util")
public class GuardedCalls {

	/** Result type of calls that return nothing. */
	public static final class NoResult {
		/**
		 * Never instantiated; used only as a type argument.
		 */
		private NoResult() {
		}
	}

	protected abstract static class Guard<R> {
		protected final R fallback;
		/**
		 * Volatile so that a failure seen by one thread stops the call in all threads.
		 */
		protected volatile boolean failed;

		protected Guard(R fallback) {
			this.fallback = fallback;
		}

		/**
		 * The throwable is dropped; every later call returns the same fallback instance without
		 * calling compute.
		 */
		protected R failed(Throwable t) {
			failed = true;
			return fallback;
		}

	}

	/** A guarded call with one argument. */
	public abstract static class Unary<R, A> extends Guard<R> {
		public Unary(R fallback) {
			super(fallback);
		}

		protected abstract R compute(A argument) throws Exception;

		public R call(A argument) {
			if (failed) {
				return fallback;
			}
			try {
				return compute(argument);
			} catch (Throwable t) {
				return failed(t);
			}
		}
	}

	/** A guarded call with two arguments. */
	public abstract static class Binary<R, A, B> extends Guard<R> {
		public Binary(R fallback) {
			super(fallback);
		}

		protected abstract R compute(A first, B second) throws Exception;

		public R call(A first, B second) {
			if (failed) {
				return fallback;
			}
			try {
				return compute(first, second);
			} catch (Throwable t) {
				return failed(t);
			}
		}
	}
}
