/*
 * Filters the pixel array of one run in several threads and waits for all of them before
 * returning. The array is cut into contiguous chunks, and each chunk is handed to filterRange on a
 * shared static pool with its own replica of the run parameters. Small images, or a thread count
 * of one, go to the superclass's filterPixels in the calling thread. A failure in any worker is
 * rethrown to the caller.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * An image filter that filters the pixels of large images in several threads, each with its own copy of the run
 * parameters ({@link FilterRunParameters#replicateForThread()}).
 *
 * @param <P> the type of the parameters of one filter run
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class CIFMultithreaded<P extends CIFAbstract.FilterRunParameters> extends CIFAbstract<P> {

	/** Images with fewer pixels are filtered in the calling thread. */
	protected static final int MIN_PIXELS_PER_THREAD = 64 * 64;

	private static ExecutorService executor;

	/**
	 * Synchronized so that concurrent first calls create one pool only; the pool lives for the
	 * rest of the process.
	 */
	private static synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, CIFMultithreaded.class.getSimpleName());
					// Daemon threads keep idle pool threads from holding the JVM open.
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		return executor;
	}

	@Override
	protected int getThreadCount() {
		// Clamps the processor count to the range 1..4.
		return Math.max(1, Math.min(4, Runtime.getRuntime().availableProcessors()));
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void filterPixels(final int[] pixels, P runParameters) {
		// For example, 200x200 = 40000 pixels / 4096 = 9, so 4 threads; 64x100 = 6400 / 4096 = 1,
		// so it runs single-threaded.
		int threads = Math.min(getThreadCount(), pixels.length / MIN_PIXELS_PER_THREAD);
		if (threads <= 1) {
			super.filterPixels(pixels, runParameters);
			return;
		}
		// Ceiling division: 40001 pixels over 4 threads gives chunks of 10001, and the last runs
		// from 30003 to 40001.
		int chunk = (pixels.length + threads - 1) / threads;
		List<Future<?>> futures = new ArrayList<Future<?>>(threads);
		for (int t = 0; t < threads; t++) {
			final int from = t * chunk;
			final int to = Math.min(pixels.length, from + chunk);
			// A replica per thread keeps per-thread state in the parameters from being shared
			// between workers.
			final P threadParameters = (P) runParameters.replicateForThread();
			futures.add(getExecutor().submit(new Runnable() {
				@Override
				public void run() {
					filterRange(pixels, from, to, threadParameters);
				}
			}));
		}
		for (Future<?> future : futures) {
			try {
				future.get();
			} catch (InterruptedException e) {
				// Restores the interrupt flag and returns without waiting for the remaining
				// chunks.
				Thread.currentThread().interrupt();
				return;
			} catch (ExecutionException e) {
				Throwable cause = e.getCause();
				// Unchecked exceptions are rethrown as they are; checked ones and errors are
				// wrapped in IllegalStateException.
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				throw new IllegalStateException(cause);
			}
		}
	}

}
