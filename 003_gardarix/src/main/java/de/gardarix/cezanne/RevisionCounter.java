package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the changes of shared style data (fonts of the theme): values computed from that data remember the revision
 * they were computed at and are computed anew once it changed.
 */
@CodeGroup("cezanne-core")
public final class RevisionCounter {

	/**
	 * Atomic, so increments from several threads are never lost. The value wraps after 2^31
	 * changes, so compare revisions for equality, not order.
	 */
	private static final AtomicInteger revision = new AtomicInteger();

	private RevisionCounter() {
	}

	/** @return The current revision. */
	public static int get() {
		return revision.get();
	}

	/** Marks a change: values of older revisions are stale. */
	public static void increment() {
		revision.incrementAndGet();
	}

}
